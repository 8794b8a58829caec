// Stand-in for the host's API.
package com.intellij.util.ui.tree

import javax.swing.JTree
import javax.swing.tree.DefaultMutableTreeNode

object TreeUtil {
  fun collectSelectedUserObjects(tree: JTree) = tree.selectionPaths.orEmpty().map { (it.lastPathComponent as DefaultMutableTreeNode).userObject }
}
