// Host API stand-in.
package com.intellij.ui

import java.awt.*
import java.awt.event.ActionListener
import javax.swing.*

class SimpleTextAttributes { companion object { @JvmField val LINK_ATTRIBUTES = SimpleTextAttributes() } }

/**
 * Layers are ignored, so the icon stays empty, unlike the platform's layered icon.
 */
class LayeredIcon(layerCount: Int) : ImageIcon() { fun setIcon(icon: Icon, layer: Int, hShift: Int, vShift: Int) {} }

object ScrollPaneFactory { fun createScrollPane(view: Component, vsbPolicy: Int, hsbPolicy: Int) = JScrollPane(view, vsbPolicy, hsbPolicy) }

object TreeSpeedSearch {
  val NODE_PRESENTATION_FUNCTION = Any::toString
  /**
   * Installs nothing, so typing in the tree starts no search.
   */
  fun installOn(tree: JTree, canExpand: Boolean, presentation: (Any) -> String) {}
}

/**
 * No popup menu is installed.
 */
object PopupHandler { fun installPopupMenu(component: JComponent, groupId: String, place: String) {} }

/** Its texts in a row; a link is a button. */
class StatusText : JPanel() {
  fun clear() = apply { removeAll() }
  fun appendText(text: String) = append(text)
  fun appendLine(text: String) = append(text)
  fun appendLine(text: String, attributes: SimpleTextAttributes, listener: ActionListener) = append(text, listener)
  fun appendSecondaryText(text: String, attributes: SimpleTextAttributes, listener: ActionListener) = append(text, listener)
  private fun append(text: String, listener: ActionListener? = null) = apply {
    add(if (listener == null) JLabel(text) else JButton(text).apply { addActionListener(listener) })
    revalidate()
  }
}
