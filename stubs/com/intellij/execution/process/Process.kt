// Host API stand-in.
package com.intellij.execution.process

import com.intellij.diagnostic.logging.*
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.*
import com.intellij.ui.content.*

fun interface ProcessListener { fun processTerminated() }

/** Terminated once its listeners are told. */
class ProcessHandler(val process: Process) {
  @Volatile private var told: java.util.concurrent.CompletableFuture<*> = process.onExit()
  val isProcessTerminated get() = told.isDone
  /**
   * Each listener is chained after the earlier ones on the exit future, so isProcessTerminated is
   * true only after all of them have run. A listener added after exit runs at once on the adding
   * thread, unlike the platform handler, which does not replay termination.
   */
  fun addProcessListener(listener: ProcessListener) { told = told.thenRun { listener.processTerminated() } }
}

abstract class RunConfigurationBase(val project: Project, val name: String) {
  abstract fun getJavaArguments(): List<String>
  open fun createAdditionalTabComponents(manager: AdditionalTabComponentManager, startedProcess: ProcessHandler) {}
}

interface ExecutionListener { fun processStarted(runProfile: RunConfigurationBase, handler: ProcessHandler) }

class RunContentDescriptor(val processHandler: ProcessHandler) : AdditionalTabComponentManager {
  val contentManager = ContentManager()
  override fun addAdditionalTabComponent(component: AdditionalTabComponent, id: String) = Content(component).also(contentManager::addContent)
}

/**
 * Output is merged and discarded, unlike a platform run, which shows it in the console.
 */
fun runConfiguration(configuration: RunConfigurationBase): RunContentDescriptor {
  val process = ProcessBuilder(listOf(System.getProperty("java.home") + "/bin/java") + configuration.getJavaArguments())
    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
  val descriptor = RunContentDescriptor(ProcessHandler(process))
  configuration.createAdditionalTabComponents(descriptor, descriptor.processHandler)
  configuration.project.listeners(ExecutionListener::class.java)
    .forEach { it.processStarted(configuration, descriptor.processHandler) }
  return descriptor
}

fun interface RunningApplicationUpdater { fun performUpdate(event: AnActionEvent?) }

interface RunningApplicationUpdaterProvider {
  fun createUpdater(project: Project, process: ProcessHandler): RunningApplicationUpdater?
  fun frameDeactivated(project: Project) {}
  companion object { val EP_NAME = ExtensionPointName<RunningApplicationUpdaterProvider>("com.intellij.runningApplicationUpdaterProvider") }
}
