// Stand-in for the host's API.
package com.intellij.openapi.project

import com.intellij.openapi.extensions.PluginXml
import com.intellij.openapi.module.Module
import java.util.concurrent.ConcurrentHashMap

class Project {
  val modules = mutableListOf<Module>()
  val isDisposed = false
  private val services = ConcurrentHashMap<Class<*>, Any>()

  @Suppress("UNCHECKED_CAST")
  fun <T : Any> getService(serviceClass: Class<T>) = services.computeIfAbsent(serviceClass) { PluginXml.create(it.name, this) } as T

  fun <T> listeners(topic: Class<T>) =
    PluginXml.elements("listener").filter { it.getAttribute("topic") == topic.name }.map { PluginXml.create<T>(it.getAttribute("class"), this) }
}
