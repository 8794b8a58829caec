// Host API stand-in.
package com.intellij.openapi.ui.popup

import com.intellij.ui.awt.RelativePoint
import java.awt.Color
import javax.swing.*

class Balloon(private val content: JComponent) {
  enum class Position { above, atRight }
  fun setFadeoutTime(time: Long) = this
  fun setFillColor(color: Color) = this
  fun createBalloon() = this
  // Nothing is displayed; the label text is only recorded in JBPopupFactory.shown.
  fun show(target: RelativePoint, position: Position) { JBPopupFactory.shown = (content as JLabel).text }
}

object JBPopupFactory {
  var shown: String? = null
  fun getInstance() = this
  fun createBalloonBuilder(content: JComponent) = Balloon(content)
}
