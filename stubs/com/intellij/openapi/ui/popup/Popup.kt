// Stand-in for the host's API.
package com.intellij.openapi.ui.popup

import com.intellij.ui.awt.RelativePoint
import java.awt.Color
import javax.swing.*

class Balloon(private val content: JComponent) {
  enum class Position { above, atRight }
  fun show(target: RelativePoint, position: Position) = println("Balloon: " + (content as JLabel).text)
}

class BalloonBuilder(private val content: JComponent) {
  fun setFadeoutTime(time: Long) = this
  fun setFillColor(color: Color) = this
  fun createBalloon() = Balloon(content)
}

object JBPopupFactory {
  fun getInstance() = this
  fun createBalloonBuilder(content: JComponent) = BalloonBuilder(content)
}
