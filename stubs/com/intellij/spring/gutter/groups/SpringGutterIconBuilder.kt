// Host API stand-in.
package com.intellij.spring.gutter.groups

import com.intellij.codeInsight.daemon.*
import com.intellij.psi.PsiElement
import javax.swing.Icon

class SpringGutterIconBuilder<T> private constructor(private val icon: Icon) {
  private var tooltip = listOf<String>()
  fun setTooltipTitle(title: String) = apply { tooltip += title }
  fun setTooltipText(text: String) = apply { tooltip += text }
  fun setAlignment(alignment: String) = this
  /**
   * Targets are dropped, so the marker carries no navigation targets, unlike the platform builder.
   */
  fun setTargets(targets: Collection<T>) = this
  fun createLineMarkerInfo(element: PsiElement, handler: GutterIconNavigationHandler<PsiElement>) =
    RelatedItemLineMarkerInfo(element, icon, tooltip.joinToString(": "), handler)
  companion object {
    const val DEFAULT_GUTTER_ICON_ALIGNMENT = "LEFT"
    fun createBuilder(icon: Icon) = SpringGutterIconBuilder<PsiElement>(icon)
  }
}
