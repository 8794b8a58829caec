// Host API stand-in.
package com.intellij.psi

import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import java.lang.reflect.Method

interface PsiElement {
  val parent: PsiElement?
  val project: Project get() = parent!!.project
  val nameIdentifier: PsiIdentifier? get() = null
  /**
   * This covers every module of the project, unlike the platform, whose resolve scope depends on
   * the element's own module.
   */
  val resolveScope get() = GlobalSearchScope(project.modules)
  val sourcePsi get() = this
}
interface PsiModifierListOwner : PsiElement { val annotations: List<PsiAnnotation> }

class PsiIdentifier(override val parent: PsiElement) : PsiElement {
  override fun toString() = parent.toString()
}

class PsiClass(val clazz: Class<*>, override val project: Project) : PsiModifierListOwner {
  val name: String? = clazz.simpleName.ifEmpty { null }
  val qualifiedName: String? = clazz.canonicalName
  /**
   * Each access builds new wrappers that compare by identity, so two wrappers of one class are
   * never equal; platform PSI returns the same element each time.
   */
  val containingClass get() = clazz.declaringClass?.let { PsiClass(it, project) }
  val innerClasses get() = clazz.declaredClasses.map { PsiClass(it, project) }
  val methods get() = clazz.declaredMethods.filter { !it.isSynthetic }.map { PsiMethod(it, this) }
  override val parent get() = containingClass
  override val nameIdentifier get() = name?.let { PsiIdentifier(this) }
  override val annotations get() = clazz.declaredAnnotations.map { PsiAnnotation(this, it) }
  val javaPsi get() = this
  override fun toString() = name ?: clazz.name
}

class PsiMethod(method: Method, override val parent: PsiClass) : PsiModifierListOwner {
  val name: String = method.name
  override val nameIdentifier get() = PsiIdentifier(this)
  override val annotations = method.declaredAnnotations.map { PsiAnnotation(this, it) }
  override fun toString() = "$parent#$name"
}

class PsiAnnotation(override val parent: PsiModifierListOwner, private val annotation: Annotation) : PsiElement {
  private val type = annotation.annotationClass.java
  val qualifiedName: String = type.name
  override val nameIdentifier get() = PsiIdentifier(this)
  override fun toString() = "@${type.simpleName} on $parent"
  /** Only class-array attributes, such as @Conditional's, are read. */
  fun findAttributeValue(name: String): PsiAnnotationMemberValue =
    PsiArrayInitializerMemberValue((type.getMethod(name).invoke(annotation) as Array<*>).map { PsiClassObjectAccessExpression(PsiClass(it as Class<*>, project)) }.toTypedArray())
}

interface PsiAnnotationMemberValue
class PsiArrayInitializerMemberValue(val initializers: Array<PsiAnnotationMemberValue>) : PsiAnnotationMemberValue
class PsiClassObjectAccessExpression(val operandClass: PsiClass) : PsiAnnotationMemberValue

class GlobalSearchScope(val modules: List<Module>)

object JavaPsiFacade {
  fun getInstance(project: Project) = this
  fun findClass(name: String, scope: GlobalSearchScope) =
    scope.modules.firstNotNullOfOrNull { runCatching { PsiClass(Class.forName(name, false, it.classLoader), it.project) }.getOrNull() }
}
