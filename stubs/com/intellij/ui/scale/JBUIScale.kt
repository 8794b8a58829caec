// Stand-in for the host's API.
package com.intellij.ui.scale

object JBUIScale { fun <T> scaleIcon(icon: T) = icon }
