// Host API stand-in.
package com.intellij.icons

import java.awt.image.BufferedImage
import javax.swing.ImageIcon

/**
 * Every icon in this stub is the same blank 16×16 image.
 */
private val blank = ImageIcon(BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB))

object AllIcons {
  object Nodes { val Unknown = blank }
  object General { val DropdownGutter = blank }
  object Actions { @JvmField val Refresh = blank }
  object FileTypes { val Json = blank }
}
