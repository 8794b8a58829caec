// Stand-in for the host's API.
package com.intellij.execution

import com.intellij.diagnostic.logging.*
import com.intellij.execution.process.*
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.ui.content.*
import java.io.File

class JavaParameters {
  var mainClass = ""
  val vmParametersList = mutableListOf<String>()
  val classPath = mutableListOf<String>()
  fun configureByModule(module: Module) = run { classPath += module.classpath.map { it.toString() } }
}

class ExecutionEnvironment(val project: Project, val runProfile: RunConfigurationBase) {
  private val userData = HashMap<Key<*>, Any>()
  fun <T : Any> putUserData(key: Key<T>, value: T) = run { userData[key] = value }
  @Suppress("UNCHECKED_CAST") fun <T> getUserData(key: Key<T>) = userData[key] as T?
}

abstract class RunConfigurationBase(val project: Project, val name: String) {
  abstract fun createJavaParameters(environment: ExecutionEnvironment): JavaParameters
  open fun createAdditionalTabComponents(manager: AdditionalTabComponentManager, startedProcess: ProcessHandler) {}
}

interface ExecutionListener { fun processStarted(executorId: String, env: ExecutionEnvironment, handler: ProcessHandler) }

/** A run console: the process and the tabs of its content manager. */
class RunContentDescriptor(val processHandler: OSProcessHandler) : AdditionalTabComponentManager {
  val contentManager = ContentManager()
  override fun addAdditionalTabComponent(component: AdditionalTabComponent, id: String) = Content(component).also(contentManager::addContent)
}

fun runConfiguration(configuration: RunConfigurationBase): RunContentDescriptor {
  val env = ExecutionEnvironment(configuration.project, configuration)
  val parameters = configuration.createJavaParameters(env)
  val command = listOf(System.getProperty("java.home") + "/bin/java") + parameters.vmParametersList +
                listOf("-cp", parameters.classPath.joinToString(File.pathSeparator), parameters.mainClass)
  val log = File(System.getProperty("java.io.tmpdir"), "run-${configuration.name}.log")
  val descriptor = RunContentDescriptor(OSProcessHandler(ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start()))
  configuration.createAdditionalTabComponents(descriptor, descriptor.processHandler)
  configuration.project.listeners(ExecutionListener::class.java).forEach { it.processStarted("Run", env, descriptor.processHandler) }
  return descriptor
}

fun interface RunningApplicationUpdater { fun performUpdate(event: AnActionEvent?) }

interface RunningApplicationUpdaterProvider {
  fun createUpdater(project: Project, process: ProcessHandler): RunningApplicationUpdater?
  companion object { val EP_NAME = ExtensionPointName<RunningApplicationUpdaterProvider>("com.intellij.runningApplicationUpdaterProvider") }
}
