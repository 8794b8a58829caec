// Host API stand-in.
package com.intellij.spring.model.jam

import com.intellij.psi.PsiClass
import com.intellij.semantic.SemKey
import com.intellij.spring.java.CommonSpringBean

class JamPsiMemberSpringBean(override val beanClass: PsiClass) : CommonSpringBean {
  companion object {
    val PSI_MEMBER_SPRING_BEAN_JAM_KEY = SemKey { psi -> (psi as? PsiClass)?.takeIf { isComponent(it.clazz, HashSet()) }?.let(::JamPsiMemberSpringBean) }
    private fun isComponent(type: Class<*>, seen: MutableSet<Class<*>>): Boolean = seen.add(type) &&
      type.annotations.any { it.annotationClass.java.name == "org.springframework.stereotype.Component" || isComponent(it.annotationClass.java, seen) }
  }
}
