// Host API stand-in.
package com.intellij.semantic

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement

class SemKey<T>(val provider: (PsiElement) -> T?)

object SemService {
  fun getSemService(project: Project) = this
  /**
   * Calls the provider anew on each lookup, unlike IntelliJ's cached semantic elements.
   */
  fun <T> getSemElement(key: SemKey<T>, psi: PsiElement) = key.provider(psi)
}
