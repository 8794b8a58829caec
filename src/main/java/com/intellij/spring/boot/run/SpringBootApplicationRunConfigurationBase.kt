/*
 * Launches a Spring Boot application with a JMX agent on a free localhost port and adds a console
 * tab for its actuator endpoints. Building the Java arguments picks the port and stores it in
 * jmxPort. SpringBootApplicationInfo reads jmxPort into its URL when the process starts, so the
 * arguments must be built first.
 */
package com.intellij.spring.boot.run

import com.intellij.diagnostic.logging.AdditionalTabComponentManager
import com.intellij.execution.process.*
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.spring.boot.library.SpringBootLibraryUtil
import com.intellij.spring.boot.run.lifecycle.env.model.envEndpoint
import com.intellij.spring.boot.run.lifecycle.env.tab.EnvironmentTab
import com.intellij.spring.boot.run.lifecycle.tabs.SpringBootApplicationEndpointsTab
import java.io.File
import java.net.ServerSocket

open class SpringBootApplicationRunConfigurationBase(project: Project, name: String, val module: Module, private val mainClassName: String) :
  RunConfigurationBase(project, name) {
  /**
   * Ids of SpringBootApplicationUpdatePolicy extensions, one used for the update action and one
   * for frame deactivation; null matches no policy.
   */
  var updateActionUpdatePolicy: String? = null
  var frameDeactivationUpdatePolicy: String? = null

  /**
   * Zero until getJavaArguments runs; after that it holds the port of the latest launch, and each
   * launch overwrites it.
   */
  var jmxPort = 0
    private set

  /** Opens JMX on a free localhost port and exposes the actuator endpoints over it. */
  override fun getJavaArguments(): List<String> {
    // Binding port 0 lets the OS choose a free port; the socket is closed right away so the
    // application's JMX agent can bind that port.
    jmxPort = ServerSocket(0).use { it.localPort }
    // Added only when devtools is on the module's class path; devtools then restarts the
    // application whenever this file changes.
    val devtools = listOfNotNull("-Dspring.devtools.restart.trigger-file=$TRIGGER_FILE_NAME".takeIf { SpringBootLibraryUtil.hasDevtools(module) })
    return listOf("port=$jmxPort", "authenticate=false", "ssl=false").map { "-Dcom.sun.management.jmxremote.$it" } +
           listOf("-Djava.rmi.server.hostname=localhost", "-Dspring.jmx.enabled=true", "-Dspring.application.admin.enabled=true",
                  "-Dmanagement.endpoints.jmx.exposure.include=*", "-Dmanagement.endpoint.env.show-values=always") + devtools +
           listOf("-cp", module.classpath.joinToString(File.pathSeparator), mainClassName)
  }

  override fun createAdditionalTabComponents(manager: AdditionalTabComponentManager, startedProcess: ProcessHandler) {
    // The endpoints tab wraps the environment tab, and the env endpoint's id names the content;
    // selecting that content later calls setSelected on the tab.
    val tab = SpringBootApplicationEndpointsTab(EnvironmentTab(envEndpoint, this, startedProcess))
    val content = manager.addAdditionalTabComponent(tab, envEndpoint.id)
    tab.setContentManager(content.manager)
    content.manager?.addContentManagerListener { if (it == content) tab.setSelected() }
  }

  companion object {
    const val TRIGGER_FILE_NAME = ".restarttrigger"
  }
}
