// Host API stand-in.
package com.intellij.ui.tree

import com.intellij.openapi.util.Disposable
import com.intellij.ui.treeStructure.*
import javax.swing.SwingUtilities
import javax.swing.tree.*

class StructureTreeModel<T : SimpleTreeStructure>(private val structure: T, parent: Disposable) : DefaultTreeModel(null) {
  // Rebuilds every node eagerly on the Swing thread, where the platform builds nodes on demand.
  fun invalidateAsync() = SwingUtilities.invokeLater { setRoot(node(structure.getRootElement())) }
  private fun node(element: SimpleNode): MutableTreeNode = DefaultMutableTreeNode(element).apply { element.getChildren().forEach { add(node(it)) } }
}

class AsyncTreeModel(model: TreeModel, parent: Disposable) : TreeModel by model {
  fun addTreeModelListener(listener: AutoExpandSimpleNodeListener) {}
}
