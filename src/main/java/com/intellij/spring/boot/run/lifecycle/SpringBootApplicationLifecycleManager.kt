package com.intellij.spring.boot.run.lifecycle

import com.intellij.execution.ExecutionEnvironment
import com.intellij.execution.ExecutionListener
import com.intellij.execution.process.ProcessHandler
import com.intellij.openapi.project.Project
import com.intellij.spring.boot.run.SpringBootApplicationRunConfigurationBase
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The running Spring Boot applications of a project, by their process.
 */
class SpringBootApplicationLifecycleManager {
  private val infos = ConcurrentHashMap<ProcessHandler, SpringBootApplicationInfo>()
  private val listeners = CopyOnWriteArrayList<InfoListener>()

  val springBootApplicationInfos: Collection<SpringBootApplicationInfo> get() = infos.values

  fun getSpringBootApplicationInfo(processHandler: ProcessHandler) = infos[processHandler]

  fun addInfoListener(listener: InfoListener) = listeners.add(listener)

  fun removeInfoListener(listener: InfoListener) = listeners.remove(listener)

  /** Registers a started application and starts its ready check; it is removed when its process ends. */
  private fun processStarted(runProfile: SpringBootApplicationRunConfigurationBase, processHandler: ProcessHandler, jmxPort: Int) {
    val info = SpringBootApplicationInfo(runProfile, processHandler, jmxPort)
    infos[processHandler] = info
    listeners.forEach { it.infoAdded(processHandler, info) }
    processHandler.addProcessListener {
      infos.remove(processHandler)
      info.close()
      listeners.forEach { it.infoRemoved(processHandler, info) }
    }
    info.readyState.compute()
  }

  interface InfoListener {
    fun infoAdded(processHandler: ProcessHandler, info: SpringBootApplicationInfo)
    fun infoRemoved(processHandler: ProcessHandler, info: SpringBootApplicationInfo)
  }

  /** Hears from the host that a process started, registered in plugin.xml. */
  internal class Listener(private val project: Project) : ExecutionListener {
    override fun processStarted(executorId: String, env: ExecutionEnvironment, handler: ProcessHandler) {
      val runProfile = env.runProfile as? SpringBootApplicationRunConfigurationBase ?: return
      val jmxPort = env.getUserData(SpringBootApplicationRunConfigurationBase.JMX_PORT) ?: return
      getInstance(project).processStarted(runProfile, handler, jmxPort)
    }
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project) = project.getService(SpringBootApplicationLifecycleManager::class.java)
  }
}
