// Host API stand-in.
package com.intellij.buildsystem.model.unified

import com.intellij.openapi.module.Module

data class UnifiedDependency(val groupId: String?, val artifactId: String?, val version: String?, val scope: String?)

object DependencyModifierService {
  fun supports(module: Module) = module.hasBuildFile
  /**
   * This only records the dependency on the module, unlike the platform service, which edits the
   * build script.
   */
  fun addDependency(module: Module, dependency: UnifiedDependency) = module.dependencies.add(dependency)
}
