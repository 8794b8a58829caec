/*
 * Reads the classes named in an element's @Conditional annotation, and the semantic key wraps any
 * modifier-list owner in this reader.
 */
package com.intellij.spring.boot.model.autoconfigure.conditions.jam

import com.intellij.codeInsight.AnnotationUtil
import com.intellij.psi.*
import com.intellij.semantic.SemKey

class ConditionalOnJamElement(private val element: PsiModifierListOwner) {
  /**
   * Takes either an array value or a single class literal. An entry that isn't a class literal
   * maps to null, and a missing annotation gives an empty list.
   */
  val conditions
    get() = AnnotationUtil.findAnnotation(element, "org.springframework.context.annotation.Conditional")?.findAttributeValue("value").let {
      ((it as? PsiArrayInitializerMemberValue)?.initializers?.toList() ?: listOfNotNull(it)).map { (it as? PsiClassObjectAccessExpression)?.operandClass }
    }

  companion object {
    val BASE_CONDITIONAL_JAM_ELEMENT_KEY = SemKey { (it as? PsiModifierListOwner)?.let(::ConditionalOnJamElement) }
  }
}
