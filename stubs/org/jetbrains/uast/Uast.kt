// Host API stand-in.
package org.jetbrains.uast

import com.intellij.psi.*

interface UElement {
  val sourcePsi get() = this as? PsiElement
  val javaPsi get() = this as? PsiElement
}
interface UDeclaration : UElement
interface UClass : UDeclaration { override val javaPsi: PsiClass }
interface UMethod : UDeclaration { val name: String }
interface UAnnotation : UElement { val qualifiedName: String? }

fun getUParentForIdentifier(element: PsiElement) = (element as? PsiIdentifier)?.parent as? UElement
fun getUParentForAnnotationIdentifier(element: PsiElement) = getUParentForIdentifier(element) as? UAnnotation
fun UElement.getContainingDeclaration() = sourcePsi?.parent as? UDeclaration
fun UElement.getContainingUClass() = sourcePsi?.parent as? UClass
fun <T : UElement> PsiElement?.toUElement(cls: Class<out T>): T? = this?.takeIf(cls::isInstance)?.let(cls::cast)
val UElement?.namePsiElement get() = (this as? PsiNameIdentifierOwner)?.nameIdentifier
fun <T : PsiElement> UElement.getAsJavaPsiElement(cls: Class<T>): T? = javaPsi?.takeIf(cls::isInstance)?.let(cls::cast)
