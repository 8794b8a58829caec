// Host API stand-in.
package com.intellij.ide

import com.intellij.openapi.actionSystem.*
import javax.swing.*

class DefaultTreeExpander(private val tree: JTree) {
  fun expandAll() { var row = 0; while (row < tree.rowCount) tree.expandRow(row++) }
  // Does nothing, unlike the platform expander, which collapses the tree.
  fun collapseAll() {}
}

object CommonActionsManager {
  fun getInstance() = this
  fun createExpandAllAction(expander: DefaultTreeExpander, component: JComponent) = action(expander::expandAll)
  fun createCollapseAllAction(expander: DefaultTreeExpander, component: JComponent) = action(expander::collapseAll)
  private fun action(run: () -> Unit) = object : AnAction() { override fun actionPerformed(e: AnActionEvent) = run() }
}
