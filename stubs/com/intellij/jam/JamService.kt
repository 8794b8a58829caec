// Host API stand-in.
package com.intellij.jam

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.semantic.SemKey

object JamService {
  fun getJamService(project: Project) = this
  /**
   * Runs the key's provider on every call without caching, unlike IntelliJ, which caches the
   * element per PSI element.
   */
  fun <T> getJamElement(key: SemKey<T>, psi: PsiElement) = key.provider(psi)
}
