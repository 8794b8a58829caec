// Stand-in for the host's API.
package com.intellij.ide.util.treeView

class NodeRenderer : javax.swing.tree.DefaultTreeCellRenderer()
