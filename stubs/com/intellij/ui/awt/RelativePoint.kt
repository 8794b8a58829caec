// Host API stand-in.
package com.intellij.ui.awt

import java.awt.Point

/**
 * The given point is dropped, while IntelliJ's RelativePoint keeps it.
 */
class RelativePoint(screenPoint: Point) {
  companion object { fun fromScreen(point: Point) = RelativePoint(point) }
}
