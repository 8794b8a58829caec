// Host API stand-in.
package com.intellij.util.ui.tree

import javax.swing.JTree

object TreeUtil {
  /**
   * Always empty, whatever is selected.
   */
  fun collectSelectedUserObjects(tree: JTree) = listOf<Any>()
}
