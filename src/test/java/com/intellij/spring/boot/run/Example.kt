package com.intellij.spring.boot.run

import com.intellij.execution.process.RunningApplicationUpdaterProvider
import com.intellij.openapi.actionSystem.ActionManager
import java.awt.GraphicsEnvironment
import javax.swing.JFrame

// Plays the host: runs the demo application through its run configuration and prints what the plug-in shows.
fun main() {
  val module = demoModule()
  val configuration = demoConfiguration(module)
  val console = start(configuration)
  println("Ready, as read over JMX")
  listOf("DemoApplication", "Greeter", "Greeting", "DemoConfiguration").forEach { markers(module, it).forEach { println(it.text()) } }
  console.tab.perform(console.tab.toolbar(2))
  console.tab.perform(ActionManager.getInstance().getAction("Spring.Boot.Environment.Endpoint.Show.Values"))
  println(console.tab.getTabTitle() + " tab:\n  " + onEdt { console.tab.rows() }.dropWhile { "application.properties" !in it }.take(4).joinToString("\n  "))
  for (policy in listOf("UpdateClassesAndResources", "UpdateTriggerFile")) {
    configuration.updateActionUpdatePolicy = policy
    RunningApplicationUpdaterProvider.EP_NAME.extensionList.forEach { it.createUpdater(module.project, console.processHandler)?.performUpdate(null) }
  }
  println("Trigger file written: " + module.outputDir.resolve(".restarttrigger").toFile().readText())
  if (!GraphicsEnvironment.isHeadless()) {
    onEdt { JFrame("DemoApplication").apply { add(console.tab); setSize(600, 400); isVisible = true } }
    Thread.sleep(10_000)
  }
  console.processHandler.process.destroy()
}
