package com.intellij.spring.boot.run.lifecycle.env.tab

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import java.awt.Component
import java.awt.Container
import javax.swing.JTree
import javax.swing.tree.DefaultMutableTreeNode

/**
 * Shows or hides the values in the environment tab whose tree is, or is inside, the context component; enabled when
 * that would change something.
 */
abstract class EnvironmentValuesAction(private val show: Boolean) : AnAction() {
  override fun update(e: AnActionEvent) {
    e.presentation.isEnabled = findTree(e.getData(PlatformCoreDataKeys.CONTEXT_COMPONENT))?.structure?.showValues == !show
  }

  override fun actionPerformed(e: AnActionEvent) {
    val tree = findTree(e.getData(PlatformCoreDataKeys.CONTEXT_COMPONENT)) ?: return
    tree.structure?.showValues = show
    tree.treeDidChange()
  }

  private val JTree.structure
    get() = ((model.root as? DefaultMutableTreeNode)?.userObject as? EnvironmentTreeStructure.RootNode)?.structure

  private fun findTree(component: Component?): JTree? =
    component as? JTree ?: (component as? Container)?.components?.firstNotNullOfOrNull(::findTree)
}

class ShowEnvironmentValuesAction : EnvironmentValuesAction(true)

class HideEnvironmentValuesAction : EnvironmentValuesAction(false)
