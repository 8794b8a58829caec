package com.intellij.spring.boot.run.lifecycle

import com.intellij.execution.process.ProcessHandler
import com.intellij.spring.boot.run.SpringBootApplicationRunConfigurationBase
import com.intellij.spring.boot.run.lifecycle.beans.beansEndpoint
import com.intellij.spring.boot.run.lifecycle.conditions.conditionsEndpoint
import com.intellij.spring.boot.run.lifecycle.env.model.envEndpoint
import com.intellij.spring.boot.run.lifecycle.tabs.EndpointTab
import javax.management.MBeanServerConnection
import javax.management.ObjectName

/**
 * An actuator endpoint read over JMX: the operation of its MBean (called with null for each of its String parameters)
 * and the parser of the result, which holds plain JDK types.
 */
class Endpoint<T>(
  val id: String,
  private val operation: String,
  private val parameters: Int,
  private val parse: (Any?) -> T,
  private val tab: ((Endpoint<T>, SpringBootApplicationRunConfigurationBase, ProcessHandler) -> EndpointTab<T>)? = null,
) {
  fun getData(connection: MBeanServerConnection): T = parse(
    connection.invoke(ObjectName("org.springframework.boot:type=Endpoint,name=$id"), operation, arrayOfNulls(parameters),
                      Array(parameters) { String::class.java.name }))

  fun createTab(runConfiguration: SpringBootApplicationRunConfigurationBase, processHandler: ProcessHandler) =
    tab?.invoke(this, runConfiguration, processHandler)

  companion object {
    val ALL get() = listOf(conditionsEndpoint, beansEndpoint, envEndpoint)
  }
}
