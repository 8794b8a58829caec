/*
 * Defines the extension point for update policies, the context passed to one policy run, and a
 * helper that writes devtools' restart trigger file. By default a policy is available on frame
 * deactivation and for every configuration.
 */
package com.intellij.spring.boot.run.update

import com.intellij.openapi.module.Module
import com.intellij.openapi.project.*
import com.intellij.spring.boot.run.SpringBootApplicationRunConfigurationBase
import com.intellij.spring.boot.run.lifecycle.SpringBootApplicationDescriptor
import java.nio.file.Files

abstract class SpringBootApplicationUpdatePolicy protected constructor(val id: String, val name: String, val description: String) {
  abstract fun runUpdate(context: SpringBootApplicationUpdateContext)

  open fun isAvailableOnFrameDeactivation() = true

  open fun isAvailableForConfiguration(configuration: SpringBootApplicationRunConfigurationBase) = true

  companion object {
    val EP_NAME = ExtensionPointName<SpringBootApplicationUpdatePolicy>("com.intellij.spring.boot.run.applicationUpdatePolicy")
  }
}

class SpringBootApplicationUpdateContext(val project: Project, val descriptors: List<SpringBootApplicationDescriptor>, val isOnFrameDeactivation: Boolean)

interface TriggerFilePolicy {
  companion object {
    /** Writes devtools' trigger file into each module's compiler output, so that its applications restart. */
    @JvmStatic
    fun updateTriggerFile(modules: Set<Module>) = modules.forEach {
      // Overwrites the file with the current time in milliseconds, so its content changes on every
      // call; Files.writeString throws if the output directory doesn't exist.
      Files.writeString(it.outputDir.resolve(SpringBootApplicationRunConfigurationBase.TRIGGER_FILE_NAME), "${System.currentTimeMillis()}")
    }
  }
}
