// Host API stand-in.
package com.intellij.codeInsight.hint

import java.awt.Color
import javax.swing.*

object HintUtil {
  fun createInformationLabel(text: String): JComponent = JLabel(text)
  // This is fixed yellow, unlike the platform, which takes the colour from the editor theme.
  fun getInformationColor(): Color = Color.YELLOW
}
