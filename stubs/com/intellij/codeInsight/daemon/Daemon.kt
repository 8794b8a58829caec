// Host API stand-in.
package com.intellij.codeInsight.daemon

import com.intellij.openapi.project.ExtensionPointName
import com.intellij.psi.*
import com.intellij.spring.gutter.BeanClassLineMarker
import java.awt.event.MouseEvent
import javax.swing.Icon

fun interface GutterIconNavigationHandler<T : PsiElement> { fun navigate(e: MouseEvent, elt: T) }

open class LineMarkerInfo<T : PsiElement>(val element: T, val icon: Icon, val tooltip: String, val navigationHandler: GutterIconNavigationHandler<PsiElement>)
class RelatedItemLineMarkerInfo<T : PsiElement>(element: T, icon: Icon, tooltip: String, handler: GutterIconNavigationHandler<PsiElement>) :
  LineMarkerInfo<T>(element, icon, tooltip, handler)

abstract class RelatedItemLineMarkerProvider {
  abstract fun getId(): String
  abstract fun getName(): String
  abstract fun getIcon(): Icon
  open fun collectNavigationMarkers(elements: List<PsiElement>, result: MutableCollection<in RelatedItemLineMarkerInfo<*>>, forNavigation: Boolean) =
    elements.forEach { collectNavigationMarkers(it, result) }
  protected open fun collectNavigationMarkers(element: PsiElement, result: MutableCollection<in RelatedItemLineMarkerInfo<*>>) {}
}

/**
 * This passes only the name identifiers of the class, its direct inner classes, their methods and
 * annotations, unlike the platform daemon, which offers providers every element of the file.
 */
fun collectLineMarkers(psiClass: PsiClass): List<LineMarkerInfo<*>> {
  val classes = listOf(psiClass) + psiClass.innerClasses
  val identifiers = classes.flatMap { listOf(it) + it.methods }.flatMap { it.annotations.map { a -> a.nameIdentifier } + listOfNotNull(it.nameIdentifier) }
  val result = mutableListOf<LineMarkerInfo<*>>()
  ExtensionPointName<RelatedItemLineMarkerProvider>("com.intellij.codeInsight.lineMarkerProvider").extensionList
    .forEach { it.collectNavigationMarkers(identifiers, result, false) }
  ExtensionPointName<BeanClassLineMarker>("com.intellij.spring.beanClassLineMarker").extensionList
    .forEach { marker -> classes.forEach { marker.annotate(it, it.nameIdentifier!!, result) } }
  return result
}
