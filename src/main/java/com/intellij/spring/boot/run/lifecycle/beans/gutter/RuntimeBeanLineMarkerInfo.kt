/*
 * Defines four gutter icons for merged live-bean markers and a helper that computes runtime bean
 * data. Each icon stacks a base icon under the dropdown arrow in a scaled two-layer icon; the
 * inactive variants draw the base at 45% opacity. prepareRuntimeDependencies runs a task inside a
 * read action while a progress icon is shown at the given point or component, and returns the
 * task's result.
 */
package com.intellij.spring.boot.run.lifecycle.beans.gutter

import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.impl.Utils
import com.intellij.openapi.application.readAction
import com.intellij.openapi.util.IconLoader
import com.intellij.spring.SpringApiIcons
import com.intellij.spring.boot.run.icons.SpringBootRunIcons
import com.intellij.ui.LayeredIcon
import com.intellij.ui.awt.RelativePoint
import com.intellij.ui.scale.JBUIScale
import javax.swing.Icon
import javax.swing.JComponent

/**
 * Top-level values, so each icon is built once when the file's class is initialized and then
 * shared.
 */
val SPRING_MERGED_RUNTIME_ICON: Icon = getSpringRuntimeGroupIcon()
val SPRING_AUTOWIRED_MERGED_RUNTIME_ICON: Icon = getSpringAutowiredRuntimeGroupIcon()
val SPRING_MERGED_INACTIVE_RUNTIME_ICON: Icon = getSpringInactiveRuntimeGroupIcon()
val SPRING_AUTOWIRED_MERGED_INACTIVE_RUNTIME_ICON: Icon = getSpringInactiveAutowiredRuntimeGroupIcon()

private fun getSpringRuntimeGroupIcon(): Icon =
  JBUIScale.scaleIcon(LayeredIcon(2)).apply {
    setIcon(SpringBootRunIcons.Gutter.LiveBean, 0, 0, 0)

    // Both layers sit at offset zero, so the arrow is drawn over the bean icon at the same origin.
    setIcon(AllIcons.General.DropdownGutter, 1, 0, 0)
  }

private fun getSpringAutowiredRuntimeGroupIcon(): Icon =
  JBUIScale.scaleIcon(LayeredIcon(2)).apply {
    setIcon(SpringBootRunIcons.Gutter.AutowiredLiveBean, 0, 0, 0)

    setIcon(AllIcons.General.DropdownGutter, 1, 0, 0)
  }

private fun getSpringInactiveRuntimeGroupIcon(): Icon =
  JBUIScale.scaleIcon(LayeredIcon(2)).apply {
    val icon = SpringApiIcons.Gutter.SpringBean
    setIcon(IconLoader.getTransparentIcon(icon, 0.45f), 0, 0, 0)

    setIcon(AllIcons.General.DropdownGutter, 1, 0, 0)
  }

private fun getSpringInactiveAutowiredRuntimeGroupIcon(): Icon =
  JBUIScale.scaleIcon(LayeredIcon(2)).apply {
    val icon = SpringApiIcons.Gutter.ShowAutowiredCandidates
    setIcon(IconLoader.getTransparentIcon(icon, 0.45f), 0, 0, 0)

    setIcon(AllIcons.General.DropdownGutter, 1, 0, 0)
  }

fun <T> prepareRuntimeDependencies(point: RelativePoint?, component: JComponent?, task: () -> T): T {
  return Utils.computeWithProgressIcon(point, component, ActionPlaces.UNKNOWN) {
    readAction {
      task()
    }
  }
}
