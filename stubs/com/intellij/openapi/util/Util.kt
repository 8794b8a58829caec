// Host API stand-in.
package com.intellij.openapi.util

import javax.swing.*

interface Disposable { fun dispose() }

object Disposer {
  /**
   * Does nothing, so the child is never disposed with its parent as in the platform.
   */
  @JvmStatic fun register(parent: Disposable, child: Disposable) {}
}

object IconLoader {
  fun getIcon(path: String, aClass: Class<*>): Icon = ImageIcon(aClass.getResource(path))
  fun getTransparentIcon(icon: Icon, alpha: Float) = icon
}
