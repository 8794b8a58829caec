// Host API stand-in: the stand-in PSI elements are their own UAST elements.
package org.jetbrains.uast

import com.intellij.psi.*

typealias UElement = PsiElement
typealias UDeclaration = PsiModifierListOwner
typealias UClass = PsiClass
typealias UMethod = PsiMethod
typealias UAnnotation = PsiAnnotation

fun getUParentForIdentifier(element: PsiElement) = (element as? PsiIdentifier)?.parent
fun getUParentForAnnotationIdentifier(element: PsiElement) = getUParentForIdentifier(element) as? UAnnotation
/**
 * This and getContainingUClass look only at the direct parent, unlike the platform, which searches
 * all ancestors.
 */
fun UElement.getContainingDeclaration() = parent as? UDeclaration
fun UElement.getContainingUClass() = parent as? UClass
fun <T : UElement> PsiElement?.toUElement(cls: Class<out T>): T? = this?.takeIf(cls::isInstance)?.let(cls::cast)
val UElement?.namePsiElement get() = this?.nameIdentifier
fun <T : PsiElement> UElement.getAsJavaPsiElement(cls: Class<T>): T? = takeIf(cls::isInstance)?.let(cls::cast)
