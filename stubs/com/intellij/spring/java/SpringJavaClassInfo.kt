// Host Spring support API stand-in.
package com.intellij.spring.java

import com.intellij.psi.PsiClass
import java.nio.file.Files

class SpringJavaClassInfo private constructor(private val psiClass: PsiClass) {
  fun resolve() = this
  val beans get() = psiClass.project.modules.flatMap { module ->
    Files.walk(module.outputDir).use { paths -> paths.map { module.outputDir.relativize(it).toString() }.filter { it.endsWith(".class") }.toList() }
      .map { Class.forName(it.removeSuffix(".class").replace('/', '.'), false, module.classLoader) }
  }.flatMap { it.declaredMethods.toList() }
    .filter { m -> m.returnType.name == psiClass.clazz.name && m.annotations.any { it.annotationClass.java.name == "org.springframework.context.annotation.Bean" } }
    .map { SpringBeanPointer(object : CommonSpringBean { override val beanClass = psiClass }) }
  companion object {
    fun getSpringJavaClassInfo(psiClass: PsiClass) = SpringJavaClassInfo(psiClass)
  }
}

interface CommonSpringBean { val beanClass: PsiClass }
class SpringBeanPointer(val springBean: CommonSpringBean, val isValid: Boolean = true)
