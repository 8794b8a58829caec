package com.intellij.spring.boot.run.statistics

import com.intellij.internal.statistics.CounterUsagesCollector
import com.intellij.internal.statistics.EventFields
import com.intellij.internal.statistics.EventLogGroup
import com.intellij.openapi.project.Project

class SpringBootRunUsageTriggerCollector : CounterUsagesCollector() {
  override fun getGroup() = GROUP

  companion object {
    private val GROUP = EventLogGroup("spring.boot.run", 1)
    private val ACTUATOR_TAB_SELECTED = GROUP.registerEvent("actuator.tab.selected", EventFields.Class("endpoint"))

    @JvmStatic
    fun logActuatorTabSelected(project: Project, endpointClass: Class<*>) = ACTUATOR_TAB_SELECTED.log(project, endpointClass)
  }
}
