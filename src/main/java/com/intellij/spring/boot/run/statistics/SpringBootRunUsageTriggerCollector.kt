/*
 * Logs a usage event when an actuator tab is selected, recording the endpoint's class name as
 * endpoint=<name>.
 */
package com.intellij.spring.boot.run.statistics

import com.intellij.openapi.project.*

object SpringBootRunUsageTriggerCollector {
  @JvmStatic
  fun logActuatorTabSelected(project: Project, endpointClass: Class<*>) =
    FUCounterUsageLogger.getInstance().logEvent(project, "spring.boot.run", "actuator.tab.selected", "endpoint=" + endpointClass.name)
}
