// Host API stand-in.
package com.intellij.spring.java

import com.intellij.psi.PsiClass
import java.nio.file.Files

class SpringJavaClassInfo private constructor(private val psiClass: PsiClass) {
  fun resolve() = this
  val beans get() = psiClass.project.modules.flatMap { module ->
    Files.walk(module.outputDir).toList().filter { "$it".endsWith(".class") }
      .flatMap { Class.forName("${module.outputDir.relativize(it)}".removeSuffix(".class").replace('/', '.'), false, module.classLoader).declaredMethods.toList() }
  }.filter { m -> m.returnType == psiClass.clazz && m.annotations.any { it.annotationClass.java.name == "org.springframework.context.annotation.Bean" } }
    .map { SpringBeanPointer(object : CommonSpringBean { override val beanClass = psiClass }) }
  companion object {
    fun getSpringJavaClassInfo(psiClass: PsiClass) = SpringJavaClassInfo(psiClass)
  }
}

interface CommonSpringBean { val beanClass: PsiClass }
class SpringBeanPointer(val springBean: CommonSpringBean, val isValid: Boolean = true)
