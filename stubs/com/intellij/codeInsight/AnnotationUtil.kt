// Host API stand-in.
package com.intellij.codeInsight

import com.intellij.psi.PsiModifierListOwner

object AnnotationUtil {
  fun findAnnotation(owner: PsiModifierListOwner, vararg names: String) = owner.annotations.firstOrNull { it.qualifiedName in names }
}
