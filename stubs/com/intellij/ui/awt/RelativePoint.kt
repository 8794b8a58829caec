// Stand-in for the host's API.
package com.intellij.ui.awt

import java.awt.Point

class RelativePoint(screenPoint: Point) {
  companion object { fun fromScreen(point: Point) = RelativePoint(point) }
}
