package com.intellij.spring.boot.model.autoconfigure.conditions.jam

import com.intellij.codeInsight.AnnotationUtil
import com.intellij.psi.PsiArrayInitializerMemberValue
import com.intellij.psi.PsiClassObjectAccessExpression
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiModifierListOwner
import com.intellij.semantic.SemKey

class ConditionalOnJamElement(private val element: PsiModifierListOwner) {
  /**
   * The condition classes named by the element's @Conditional; unresolved ones are null.
   */
  val conditions
    get() = AnnotationUtil.findAnnotation(element, "org.springframework.context.annotation.Conditional")?.findAttributeValue("value").let { value ->
      ((value as? PsiArrayInitializerMemberValue)?.initializers?.toList() ?: listOfNotNull(value)).map {
        ((it as? PsiClassObjectAccessExpression)?.operand?.type as? PsiClassType)?.resolve()
      }
    }

  companion object {
    val BASE_CONDITIONAL_JAM_ELEMENT_KEY = SemKey { (it as? PsiModifierListOwner)?.let(::ConditionalOnJamElement) }
  }
}
