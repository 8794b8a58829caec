// Stand-in for the host's API.
package com.intellij.internal.statistics

import com.intellij.openapi.project.Project

abstract class CounterUsagesCollector { abstract fun getGroup(): EventLogGroup }

object EventFields { fun Class(name: String) = name }

class EventLogGroup(private val id: String, version: Int) {
  fun registerEvent(eventId: String, field: String) = EventId1("$id.$eventId $field")
}

class EventId1(private val event: String) {
  fun log(project: Project, value: Class<*>) = synchronized(logged) { logged += "$event=${value.name}" }
  companion object { val logged = mutableListOf<String>() }
}
