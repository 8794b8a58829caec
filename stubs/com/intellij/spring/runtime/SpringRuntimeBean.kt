// Host API stand-in.
package com.intellij.spring.runtime

import com.intellij.psi.PsiClass

interface SpringRuntimeBean {
  val resource: SpringRuntimeResource?
  fun matches(psiClass: PsiClass): Boolean
}

interface SpringRuntimeResource {
  fun hasDescription(): Boolean
  fun matchesClass(psiClass: PsiClass, strict: Boolean): Boolean
}

interface SpringRuntimeResourceContext
