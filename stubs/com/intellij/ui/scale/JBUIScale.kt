// Host API stand-in.
package com.intellij.ui.scale

/**
 * Returns the icon unscaled, unlike the platform, which scales it.
 */
object JBUIScale { fun <T> scaleIcon(icon: T) = icon }
