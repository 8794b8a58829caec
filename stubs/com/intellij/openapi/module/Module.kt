// Host API stand-in.
package com.intellij.openapi.module

import com.intellij.buildsystem.model.unified.UnifiedDependency
import com.intellij.openapi.project.Project
import java.net.URLClassLoader
import java.nio.file.Path

class Module(val project: Project, val name: String, val classpath: List<Path>, val outputDir: Path, val hasBuildFile: Boolean = true) {
  val classLoader = URLClassLoader(classpath.map { it.toUri().toURL() }.toTypedArray(), ClassLoader.getPlatformClassLoader())
  val dependencies = mutableListOf<UnifiedDependency>()
  /**
   * Each module adds itself to its project's list when built, unlike IntelliJ, where modules come
   * from the module manager.
   */
  init { project.modules += this }
  override fun toString() = name
}
