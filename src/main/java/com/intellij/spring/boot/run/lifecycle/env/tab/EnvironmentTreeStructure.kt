/*
 * Shows the runtime environment as a tree and provides the toolbar actions that show or hide
 * property values. Nodes compute their names and children from lambdas on each request. As a
 * result, a new model or a changed showValues flag appears once the tree repaints, without
 * rebuilding any node. The actions find the tree inside the context component and reach this
 * structure through the root node's user object.
 */
package com.intellij.spring.boot.run.lifecycle.env.tab

import com.intellij.openapi.actionSystem.*
import com.intellij.spring.boot.run.SpringBootApplicationRunConfigurationBase
import com.intellij.spring.boot.run.lifecycle.env.model.RuntimeEnvironmentModel
import com.intellij.ui.treeStructure.*
import java.awt.*
import javax.swing.JTree
import javax.swing.tree.DefaultMutableTreeNode

/** A node per property source, with a child per property: its name and, while values are shown, its value. */
class EnvironmentTreeStructure(private val runConfiguration: SpringBootApplicationRunConfigurationBase) : SimpleTreeStructure() {
  private var environment: RuntimeEnvironmentModel? = null
  var showValues = false

  fun setModel(model: RuntimeEnvironmentModel?) {
    environment = model
  }

  override fun getRootElement(): SimpleNode = Node({ runConfiguration.name }) {
    environment?.propertySources.orEmpty().map { source ->
      Node({ source.name }) { source.properties.map { Node({ if (showValues) "${it.name} = ${it.value}" else it.name }) { listOf() } } }
    }
  }

  inner class Node(private val name: () -> String, private val children: () -> List<Node>) : SimpleNode() {
    val structure get() = this@EnvironmentTreeStructure
    override fun getName() = name()
    override fun getChildren() = children().toTypedArray<SimpleNode>()
  }
}

/** Shows or hides the values of the environment tree in the context component; enabled when that changes them. */
abstract class EnvironmentValuesAction(private val show: Boolean) : AnAction() {
  override fun update(e: AnActionEvent) {
    // The show action is enabled only while values are hidden, and the hide action only while they
    // are shown. If no tree is found, null is compared with a Boolean and the action is disabled.
    e.presentation.isEnabled = tree(e)?.structure?.showValues == !show
  }

  override fun actionPerformed(e: AnActionEvent) {
    val tree = tree(e) ?: return
    tree.structure?.showValues = show
    tree.treeDidChange()
  }

  private val JTree.structure get() = ((model.root as? DefaultMutableTreeNode)?.userObject as? EnvironmentTreeStructure.Node)?.structure

  private fun tree(e: AnActionEvent) = findTree(e.getData(PlatformCoreDataKeys.CONTEXT_COMPONENT))

  /**
   * Searches depth-first: returns the component itself if it is a JTree, otherwise the first JTree
   * found among its children in order.
   */
  private fun findTree(component: Component?): JTree? = component as? JTree ?: (component as? Container)?.components?.firstNotNullOfOrNull(::findTree)
}

class ShowEnvironmentValuesAction : EnvironmentValuesAction(true)

class HideEnvironmentValuesAction : EnvironmentValuesAction(false)
