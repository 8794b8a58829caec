// Host Spring support API stand-in.
package com.intellij.spring.model.utils

import com.intellij.psi.PsiClass
import java.lang.reflect.Modifier

object SpringCommonUtils {
  fun isSpringBeanCandidateClass(psiClass: PsiClass) = !psiClass.clazz.isInterface && !Modifier.isAbstract(psiClass.clazz.modifiers)
}
