package com.intellij.spring.boot.run.lifecycle.env.tab

import com.intellij.spring.boot.run.SpringBootApplicationRunConfigurationBase
import com.intellij.spring.boot.run.lifecycle.env.model.Property
import com.intellij.spring.boot.run.lifecycle.env.model.PropertySource
import com.intellij.spring.boot.run.lifecycle.env.model.RuntimeEnvironmentModel
import com.intellij.ui.treeStructure.SimpleNode
import com.intellij.ui.treeStructure.SimpleTreeStructure

/**
 * A node per property source of the model, with a child per property: its name and, while values are shown, its value.
 */
class EnvironmentTreeStructure(private val runConfiguration: SpringBootApplicationRunConfigurationBase) : SimpleTreeStructure() {
  private var environment: RuntimeEnvironmentModel? = null
  private val root = RootNode()
  var showValues = false

  fun setModel(model: RuntimeEnvironmentModel?) {
    environment = model
  }

  override fun getRootElement(): SimpleNode = root

  inner class RootNode : SimpleNode() {
    val structure get() = this@EnvironmentTreeStructure

    override fun getName() = runConfiguration.name

    override fun getChildren() = environment?.propertySources.orEmpty().map { PropertySourceNode(it) }.toTypedArray<SimpleNode>()
  }

  private inner class PropertySourceNode(private val source: PropertySource) : SimpleNode() {
    override fun getName() = source.name

    override fun getChildren() = source.properties.map { PropertyNode(it) }.toTypedArray<SimpleNode>()
  }

  private inner class PropertyNode(private val property: Property) : SimpleNode() {
    override fun getName() = if (showValues) "${property.name} = ${property.value}" else property.name

    override fun getChildren() = emptyArray<SimpleNode>()
  }
}
