// Stand-in for the host's API.
package com.intellij.openapi.extensions

import org.w3c.dom.Element
import javax.xml.parsers.DocumentBuilderFactory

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
