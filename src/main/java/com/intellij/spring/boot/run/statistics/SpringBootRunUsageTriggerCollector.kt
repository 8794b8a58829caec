package com.intellij.spring.boot.run.statistics

import com.intellij.openapi.project.Project
import java.util.logging.Logger

object SpringBootRunUsageTriggerCollector {
  @JvmStatic
  fun logActuatorTabSelected(project: Project, endpointClass: Class<*>) =
    Logger.getLogger("spring.boot.run").fine("actuator.tab.selected endpoint=" + endpointClass.name)
}
