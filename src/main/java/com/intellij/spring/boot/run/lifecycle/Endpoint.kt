package com.intellij.spring.boot.run.lifecycle

import com.intellij.execution.process.ProcessHandler
import com.intellij.spring.boot.run.SpringBootApplicationRunConfigurationBase
import com.intellij.spring.boot.run.lifecycle.beans.beansEndpoint
import com.intellij.spring.boot.run.lifecycle.conditions.conditionsEndpoint
import com.intellij.spring.boot.run.lifecycle.env.model.envEndpoint
import com.intellij.spring.boot.run.lifecycle.tabs.EndpointTab
import javax.management.*

/** An actuator endpoint: its MBean's operation (given null for each String parameter), the parser of the result, its console tab. */
class Endpoint<T>(val id: String, private val operation: String, private val parameters: Int, private val parse: (Any?) -> T,
                  private val tab: ((Endpoint<T>, SpringBootApplicationRunConfigurationBase, ProcessHandler) -> EndpointTab<T>)? = null) {
  fun getData(connection: MBeanServerConnection) = parse(connection.invoke(
    ObjectName("org.springframework.boot:type=Endpoint,name=$id"), operation, arrayOfNulls(parameters), Array(parameters) { "java.lang.String" }))

  fun createTab(runConfiguration: SpringBootApplicationRunConfigurationBase, processHandler: ProcessHandler) =
    tab?.invoke(this, runConfiguration, processHandler)

  companion object {
    val ALL get() = listOf(conditionsEndpoint, beansEndpoint, envEndpoint)
  }
}
