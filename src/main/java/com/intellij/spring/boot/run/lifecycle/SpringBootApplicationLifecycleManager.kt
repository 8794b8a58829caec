/*
 * Keeps the per-project registry of running Spring Boot applications, keyed by process handler,
 * and notifies listeners of additions and removals. When a Spring Boot configuration's process
 * starts, the execution listener registers it, notifies listeners, attaches a process listener
 * that unregisters it, and only then starts the ready check.
 */
package com.intellij.spring.boot.run.lifecycle

import com.intellij.execution.process.*
import com.intellij.openapi.project.Project
import com.intellij.spring.boot.run.SpringBootApplicationRunConfigurationBase
import java.util.concurrent.*

class SpringBootApplicationLifecycleManager {
  private val infos = ConcurrentHashMap<ProcessHandler, SpringBootApplicationInfo>()
  private val listeners = CopyOnWriteArrayList<InfoListener>()

  // A live, weakly consistent view, so it reflects additions and removals made while someone
  // iterates it.
  val springBootApplicationInfos: Collection<SpringBootApplicationInfo> get() = infos.values

  fun getSpringBootApplicationInfo(processHandler: ProcessHandler) = infos[processHandler]

  fun addInfoListener(listener: InfoListener) = listeners.add(listener)

  fun removeInfoListener(listener: InfoListener) = listeners.remove(listener)

  interface InfoListener {
    fun infoAdded(processHandler: ProcessHandler, info: SpringBootApplicationInfo)
    fun infoRemoved(processHandler: ProcessHandler, info: SpringBootApplicationInfo)
  }

  /** Registers a started application and starts its ready check; it goes when its process ends. */
  internal class Listener(private val project: Project) : ExecutionListener {
    override fun processStarted(runProfile: RunConfigurationBase, handler: ProcessHandler) {
      if (runProfile !is SpringBootApplicationRunConfigurationBase) return
      val info = SpringBootApplicationInfo(runProfile, handler)
      getInstance(project).run {
        infos[handler] = info
        listeners.forEach { it.infoAdded(handler, info) }
        handler.addProcessListener {
          infos.remove(handler)
          listeners.forEach { it.infoRemoved(handler, info) }
        }
      }
      // Runs after registration, so anything that looks the application up by handler finds it
      // before readiness can change.
      info.readyState.compute()
    }
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project) = project.getService(SpringBootApplicationLifecycleManager::class.java)
  }
}
