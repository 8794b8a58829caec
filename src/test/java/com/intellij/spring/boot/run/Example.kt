package com.intellij.spring.boot.run

import com.intellij.execution.RunningApplicationUpdaterProvider
import com.intellij.execution.runConfiguration
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.spring.boot.run.lifecycle.SpringBootApplicationLifecycleManager
import com.intellij.spring.boot.run.lifecycle.beans.beansEndpoint
import com.intellij.spring.boot.run.lifecycle.conditions.conditionsEndpoint
import com.intellij.spring.boot.run.update.UpdateClassesAndResourcesPolicy
import java.awt.GraphicsEnvironment
import java.nio.file.Files
import javax.swing.JFrame
import javax.swing.JTabbedPane

// Plays the host: runs the demo application through its run configuration and prints what the plug-in shows.
fun main() {
  val module = demoModule()
  val configuration = demoConfiguration(module)
  val console = runConfiguration(configuration)
  val info = SpringBootApplicationLifecycleManager.getInstance(module.project).getSpringBootApplicationInfo(console.processHandler)!!
  waitFor { info.readyState.value == true }
  println("Ready (read over JMX): ${info.readyState.value}")
  waitFor { info.getEndpointData(conditionsEndpoint).value != null && info.getEndpointData(beansEndpoint).value != null }
  listOf("DemoApplication", "Greeter", "Greeting", "DemoConfiguration").forEach { markers(module, "demo.$it").forEach { println(it.text()) } }

  val tab = console.tabs.single()
  waitFor { tab.rows().isNotEmpty() }
  val context = tab.getToolbarContextComponent()
  (tab.getToolbarActions() as DefaultActionGroup).children[2]!!.actionPerformed(AnActionEvent(context, Presentation()))
  ActionManager.getInstance().getAction("Spring.Boot.Environment.Endpoint.Show.Values")!!.actionPerformed(AnActionEvent(context, Presentation()))
  println("Tab ${tab.getTabTitle()}:")
  onEdt { tab.rows() }.dropWhile { !it.contains("application.properties") }.take(4).forEach { println("  $it") }

  for (policy in listOf(UpdateClassesAndResourcesPolicy.ID, "UpdateTriggerFile")) {
    configuration.updateActionUpdatePolicy = policy
    RunningApplicationUpdaterProvider.EP_NAME.extensionList.forEach { it.createUpdater(module.project, console.processHandler)?.performUpdate(null) }
  }
  println("Trigger file written: " + Files.readString(module.outputDir.resolve(SpringBootApplicationRunConfigurationBase.TRIGGER_FILE_NAME)))
  if (!GraphicsEnvironment.isHeadless()) {
    onEdt { JFrame("DemoApplication").apply { add(JTabbedPane().apply { addTab(tab.getTabTitle(), tab) }); setSize(600, 400); isVisible = true } }
    Thread.sleep(10_000)
  }
  console.processHandler.process.destroy()
  System.exit(0)
}
