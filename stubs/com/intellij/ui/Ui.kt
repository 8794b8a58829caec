// Stand-in for the host's API.
package com.intellij.ui

import java.awt.*
import java.awt.event.ActionListener
import javax.swing.*

class SimpleTextAttributes { companion object { @JvmField val LINK_ATTRIBUTES = SimpleTextAttributes() } }

class LayeredIcon(layerCount: Int) : ImageIcon() { fun setIcon(icon: Icon, layer: Int, hShift: Int, vShift: Int) {} }

object ScrollPaneFactory { fun createScrollPane(view: Component, vsbPolicy: Int, hsbPolicy: Int) = JScrollPane(view, vsbPolicy, hsbPolicy) }

object TreeSpeedSearch {
  val NODE_PRESENTATION_FUNCTION = Any::toString
  fun installOn(tree: JTree, canExpand: Boolean, presentation: (Any) -> String) {}
}

object PopupHandler { fun installPopupMenu(component: JComponent, groupId: String, place: String) {} }

class StatusText : JPanel() {
  private var line: JPanel? = null
  init { layout = BoxLayout(this, BoxLayout.Y_AXIS) }

  fun clear() = apply { removeAll(); line = null }
  fun appendText(text: String) = append(text, null, false)
  fun appendLine(text: String) = append(text, null, true)
  fun appendLine(text: String, attributes: SimpleTextAttributes, listener: ActionListener) = append(text, listener, true)
  fun appendSecondaryText(text: String, attributes: SimpleTextAttributes, listener: ActionListener) = append(text, listener, false)

  private fun append(text: String, listener: ActionListener?, newLine: Boolean) = apply {
    val current = line?.takeUnless { newLine } ?: JPanel(FlowLayout(FlowLayout.LEFT)).also { line = it; add(it) }
    current.add(if (listener == null) JLabel(text) else JButton(text).apply { addActionListener(listener) })
    revalidate()
  }
}
