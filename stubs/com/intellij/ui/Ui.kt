// Stand-in for the host's API.
package com.intellij.ui

import java.awt.*
import javax.swing.*

class SimpleTextAttributes { companion object { @JvmField val LINK_ATTRIBUTES = SimpleTextAttributes() } }

class LayeredIcon(layerCount: Int) : ImageIcon() { fun setIcon(icon: Icon, layer: Int, hShift: Int, vShift: Int) {} }

object ScrollPaneFactory { fun createScrollPane(view: Component, vsbPolicy: Int, hsbPolicy: Int) = JScrollPane(view, vsbPolicy, hsbPolicy) }

object TreeSpeedSearch {
  val NODE_PRESENTATION_FUNCTION = Any::toString
  fun installOn(tree: JTree, canExpand: Boolean, presentation: (Any) -> String) {}
}

object PopupHandler { fun installPopupMenu(component: JComponent, groupId: String, place: String) {} }
