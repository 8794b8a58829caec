/*
 * Detects Spring Boot, devtools and actuators by whether a marker class loads through a module's
 * class loader. A null module or a failed load counts as absent.
 */
package com.intellij.spring.boot.library

import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project

object SpringBootLibraryUtil {
  fun hasSpringBootLibrary(project: Project) = project.modules.any { hasClass(it, "org.springframework.boot.SpringApplication") }

  @JvmStatic
  fun hasDevtools(module: Module?) = hasClass(module, "org.springframework.boot.devtools.RemoteSpringApplication")

  @JvmStatic
  fun hasActuators(module: Module?) = hasClass(module, "org.springframework.boot.actuate.endpoint.annotation.Endpoint")

  /**
   * Passing false to Class.forName loads the class without running its static initializers.
   */
  private fun hasClass(module: Module?, name: String) = module != null && runCatching { Class.forName(name, false, module.classLoader) }.isSuccess
}
