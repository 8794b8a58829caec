// Host API stand-in.
package com.intellij.ide.util.treeView

class NodeRenderer : javax.swing.tree.DefaultTreeCellRenderer()
