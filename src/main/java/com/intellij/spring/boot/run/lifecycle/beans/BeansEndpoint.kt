@file:Suppress("UNCHECKED_CAST")

package com.intellij.spring.boot.run.lifecycle.beans

import com.intellij.psi.PsiClass
import com.intellij.spring.boot.run.lifecycle.Endpoint
import com.intellij.spring.runtime.*

class LiveContext(val beans: List<LiveBean>) : SpringRuntimeResourceContext

class LiveBean(val name: String, private val type: String?, override val resource: LiveResource) : SpringRuntimeBean {
  /** The type is the class or its $$SpringCGLIB$$ subclass. */
  override fun matches(psiClass: PsiClass) = type?.substringBefore("$$") == psiClass.binaryName
  override fun toString() = name
}

/** Where the bean was defined, e.g. "file [/…/demo/Greeter.class]" or "class path resource [demo/DemoConfiguration.class]". */
class LiveResource(private val description: String?) : SpringRuntimeResource {
  override fun hasDescription() = description != null
  override fun matchesClass(psiClass: PsiClass, strict: Boolean) = description?.endsWith(psiClass.binaryName?.replace('.', '/') + ".class]") == true
}

private val PsiClass.binaryName: String? get() = containingClass?.let { it.binaryName + "$" + name } ?: qualifiedName

val beansEndpoint = Endpoint("Beans", "beans", 0, { data ->
  ((data as Map<String, *>)["contexts"] as Map<String, Map<String, *>>).values.map { context ->
    LiveContext((context["beans"] as Map<String, Map<String, *>>).map { (name, bean) ->
      LiveBean(name, bean["type"] as String?, LiveResource(bean["resource"] as String?))
    })
  }
})
