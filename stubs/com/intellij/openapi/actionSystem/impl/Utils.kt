// Host API stand-in.
package com.intellij.openapi.actionSystem.impl

object Utils {
  /**
   * Runs the task at once on the calling thread and ignores point, component and place, whereas
   * IntelliJ shows a progress icon.
   */
  fun <T> computeWithProgressIcon(point: Any?, component: Any?, place: String, task: () -> T) = task()
}
