// Host API stand-in.
package com.intellij.ui.treeStructure

import javax.swing.JTree
import javax.swing.tree.TreeModel

abstract class SimpleNode {
  abstract fun getChildren(): Array<SimpleNode>
  abstract fun getName(): String
  override fun toString() = getName()
}

abstract class SimpleTreeStructure { abstract fun getRootElement(): SimpleNode }

class Tree(model: TreeModel) : JTree(model)

/**
 * Ignores the tree, so nothing is expanded automatically.
 */
class AutoExpandSimpleNodeListener(tree: JTree)
