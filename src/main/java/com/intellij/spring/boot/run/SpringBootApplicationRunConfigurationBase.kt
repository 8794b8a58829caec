package com.intellij.spring.boot.run

import com.intellij.diagnostic.logging.AdditionalTabComponentManager
import com.intellij.execution.ExecutionEnvironment
import com.intellij.execution.JavaParameters
import com.intellij.execution.RunConfigurationBase
import com.intellij.execution.process.ProcessHandler
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.spring.boot.library.SpringBootLibraryUtil
import com.intellij.spring.boot.run.lifecycle.Endpoint
import com.intellij.spring.boot.run.lifecycle.tabs.SpringBootApplicationEndpointsTab
import java.net.ServerSocket

open class SpringBootApplicationRunConfigurationBase(project: Project, name: String, val module: Module, private val mainClassName: String) :
  RunConfigurationBase(project, name) {
  /** Ids of the update policies chosen for the update action and for frame deactivation. */
  var updateActionUpdatePolicy: String? = null
  var frameDeactivationUpdatePolicy: String? = null

  /**
   * Runs the main class with JMX open on a free localhost port, whose number goes to the environment, and the actuator
   * endpoints exposed over it.
   */
  override fun createJavaParameters(environment: ExecutionEnvironment) = JavaParameters().apply {
    configureByModule(module)
    mainClass = mainClassName
    val port = ServerSocket(0).use { it.localPort }
    environment.putUserData(JMX_PORT, port)
    vmParametersList += listOf("-Dcom.sun.management.jmxremote.port=$port", "-Dcom.sun.management.jmxremote.authenticate=false",
                               "-Dcom.sun.management.jmxremote.ssl=false", "-Djava.rmi.server.hostname=localhost",
                               "-Dspring.jmx.enabled=true", "-Dspring.application.admin.enabled=true",
                               "-Dmanagement.endpoints.jmx.exposure.include=*", "-Dmanagement.endpoint.env.show-values=always")
    if (SpringBootLibraryUtil.hasDevtools(module)) vmParametersList += "-Dspring.devtools.restart.trigger-file=$TRIGGER_FILE_NAME"
  }

  /** Adds to the console one tab per endpoint that has one. */
  override fun createAdditionalTabComponents(manager: AdditionalTabComponentManager, startedProcess: ProcessHandler) {
    for (endpoint in Endpoint.ALL) {
      val tab = SpringBootApplicationEndpointsTab(endpoint.createTab(this, startedProcess) ?: continue)
      val content = manager.addAdditionalTabComponent(tab, endpoint.id)
      tab.setContentManager(content.manager)
      content.manager?.addContentManagerListener { if (it.content == content) tab.setSelected() }
    }
  }

  companion object {
    const val TRIGGER_FILE_NAME = ".restarttrigger"
    val JMX_PORT = Key<Int>()
  }
}
