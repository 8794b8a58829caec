package com.intellij.spring.boot.run

import com.intellij.execution.*
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.spring.boot.run.lifecycle.SpringBootApplicationLifecycleManager
import com.intellij.spring.boot.run.lifecycle.beans.beansEndpoint
import com.intellij.spring.boot.run.lifecycle.conditions.conditionsEndpoint
import java.awt.GraphicsEnvironment
import java.nio.file.Files
import javax.swing.JFrame

// Plays the host: runs the demo application through its run configuration and prints what the plug-in shows.
fun main() {
  val module = demoModule()
  val configuration = demoConfiguration(module)
  val console = runConfiguration(configuration)
  val info = SpringBootApplicationLifecycleManager.getInstance(module.project).getSpringBootApplicationInfo(console.processHandler)!!
  waitFor { info.getEndpointData(conditionsEndpoint).value != null && info.getEndpointData(beansEndpoint).value != null }
  println("Ready, as read over JMX: ${info.readyState.value}")
  listOf("DemoApplication", "Greeter", "Greeting", "DemoConfiguration").forEach { markers(module, it).forEach { println(it.text()) } }

  val tab = console.tab
  waitFor { tab.rows().isNotEmpty() }
  tab.perform(tab.toolbar(2))
  tab.perform(ActionManager.getInstance().getAction("Spring.Boot.Environment.Endpoint.Show.Values"))
  println("${tab.getTabTitle()} tab:")
  onEdt { tab.rows() }.dropWhile { "application.properties" !in it }.take(4).forEach { println("  $it") }

  for (policy in listOf("UpdateClassesAndResources", "UpdateTriggerFile")) {
    configuration.updateActionUpdatePolicy = policy
    RunningApplicationUpdaterProvider.EP_NAME.extensionList.forEach { it.createUpdater(module.project, console.processHandler)?.performUpdate(null) }
  }
  println("Trigger file: " + Files.readString(module.outputDir.resolve(SpringBootApplicationRunConfigurationBase.TRIGGER_FILE_NAME)))
  if (!GraphicsEnvironment.isHeadless()) {
    onEdt { JFrame(tab.getTabTitle()).apply { add(tab); setSize(600, 400); isVisible = true } }
    Thread.sleep(10_000)
  }
  console.processHandler.process.destroy()
  System.exit(0)
}
