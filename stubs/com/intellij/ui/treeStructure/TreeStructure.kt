// Host API stand-in.
package com.intellij.ui.treeStructure

import javax.swing.JTree
import javax.swing.event.*
import javax.swing.tree.TreeModel

abstract class SimpleNode {
  abstract fun getChildren(): Array<SimpleNode>
  abstract fun getName(): String
  override fun toString() = getName()
}

abstract class SimpleTreeStructure { abstract fun getRootElement(): SimpleNode }

class Tree(model: TreeModel) : JTree(model)

class AutoExpandSimpleNodeListener(private val tree: JTree) : TreeModelListener {
  override fun treeStructureChanged(e: TreeModelEvent) {}
  override fun treeNodesChanged(e: TreeModelEvent) {}
  override fun treeNodesInserted(e: TreeModelEvent) {}
  override fun treeNodesRemoved(e: TreeModelEvent) {}
}
