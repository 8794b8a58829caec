// Host API stand-in.
package com.intellij.openapi.project

import com.intellij.openapi.module.Module
import java.util.concurrent.ConcurrentHashMap
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element

class Project {
  val modules = mutableListOf<Module>()
  /**
   * Always false here, while IntelliJ sets it once the project is disposed.
   */
  val isDisposed = false
  private val services = ConcurrentHashMap<Class<*>, Any>()
  @Suppress("UNCHECKED_CAST")
  fun <T : Any> getService(serviceClass: Class<T>) = services.computeIfAbsent(serviceClass) { PluginXml.create(it.name, this) } as T
  fun <T> listeners(topic: Class<T>) =
    PluginXml.elements("listener").filter { it.getAttribute("topic") == topic.name }.map { PluginXml.create<T>(it.getAttribute("class"), this) }
}

object PluginXml {
  private val root by lazy { DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(javaClass.getResourceAsStream("/META-INF/plugin.xml")).documentElement }
  fun elements(tag: String, parent: Element = root) = parent.getElementsByTagName(tag).let { list -> (0 until list.length).map { list.item(it) as Element } }
  @Suppress("UNCHECKED_CAST")
  fun <T> create(className: String, vararg args: Any): T {
    val constructor = Class.forName(className).declaredConstructors.first { it.parameterCount == args.size || it.parameterCount == 0 }
    constructor.isAccessible = true
    return constructor.newInstance(*args.take(constructor.parameterCount).toTypedArray()) as T
  }
}

class ExtensionPointName<T : Any>(private val name: String) {
  val extensionList by lazy {
    PluginXml.elements("extensions").flatMap { ns ->
      PluginXml.elements("*", ns).filter { ns.getAttribute("defaultExtensionNs") + "." + it.tagName == name }
        .map { PluginXml.create<T>(it.getAttribute("implementation").ifEmpty { it.getAttribute("implementationClass") }) }
    }
  }
}

object FUCounterUsageLogger {
  val logged = mutableListOf<String>()
  fun getInstance() = this
  /**
   * Only appends to the in-memory list, while IntelliJ sends the event to usage statistics.
   */
  fun logEvent(project: Project, group: String, event: String, data: String) = logged.add("$group.$event $data")
}
