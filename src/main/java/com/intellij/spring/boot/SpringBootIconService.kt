/*
 * Builds a two-layer icon with the given icon on layer 0 and the Spring Boot overlay image drawn
 * over it on layer 1, both at offset 0,0.
 */
package com.intellij.spring.boot

import com.intellij.openapi.util.IconLoader
import com.intellij.ui.LayeredIcon
import javax.swing.Icon

object SpringBootIconService {
  private val overlay = IconLoader.getIcon("/icons/springBootOverlay.png", SpringBootIconService::class.java)

  fun getInstance() = this

  fun getIconWithOverlay(icon: Icon): Icon = LayeredIcon(2).apply {
    setIcon(icon, 0, 0, 0)
    setIcon(overlay, 1, 0, 0)
  }
}
