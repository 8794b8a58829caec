// Stand-in for the host's API: usage statistics, logged to a list.
package com.intellij.internal.statistics

import com.intellij.openapi.project.Project

object FUCounterUsageLogger {
  val logged = mutableListOf<String>()
  fun getInstance() = this
  fun logEvent(project: Project, group: String, event: String, data: String) = synchronized(logged) { logged += "$group.$event $data" }
}
