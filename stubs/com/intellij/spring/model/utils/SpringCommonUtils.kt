// Host API stand-in.
package com.intellij.spring.model.utils

import com.intellij.psi.PsiClass

object SpringCommonUtils {
  /**
   * Always true for any class, while IntelliJ checks the class.
   */
  fun isSpringBeanCandidateClass(psiClass: PsiClass) = true
}
