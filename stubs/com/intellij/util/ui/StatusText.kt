// Stand-in for the host's API.
package com.intellij.util.ui

import com.intellij.ui.SimpleTextAttributes
import java.awt.FlowLayout
import java.awt.event.ActionListener
import javax.swing.*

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
