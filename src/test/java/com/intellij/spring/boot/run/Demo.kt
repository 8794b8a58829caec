package com.intellij.spring.boot.run

import com.intellij.codeInsight.daemon.*
import com.intellij.execution.process.*
import com.intellij.openapi.actionSystem.*
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.spring.boot.run.icons.SpringBootRunIcons.Gutter
import com.intellij.spring.boot.run.lifecycle.*
import com.intellij.spring.boot.run.lifecycle.beans.beansEndpoint
import com.intellij.spring.boot.run.lifecycle.beans.gutter.*
import com.intellij.spring.boot.run.lifecycle.conditions.conditionsEndpoint
import com.intellij.spring.boot.run.lifecycle.tabs.SpringBootApplicationEndpointsTab
import com.intellij.ui.StatusText
import java.awt.*
import java.io.File
import java.nio.file.Path
import javax.swing.*

// The host's part: the example, and the demo project, its start, markers and console tabs, which the tests share.

fun main() {
  val module = demoModule()
  val configuration = demoConfiguration(module)
  val console = start(configuration)
  println("Ready, as read over JMX")
  listOf("DemoApplication", "Greeter", "Greeting", "DemoConfiguration").forEach { markers(module, it).forEach { println(it.text()) } }
  console.tab.perform(console.tab.toolbar(2))
  console.tab.perform(ActionManager.getAction("Spring.Boot.Environment.Endpoint.Show.Values"))
  println(console.tab.getTabTitle() + " tab:\n  " + onEdt { console.tab.rows() }.dropWhile { "application.properties" !in it }.take(4).joinToString("\n  "))
  for (policy in listOf("UpdateClassesAndResources", "UpdateTriggerFile")) {
    configuration.updateActionUpdatePolicy = policy
    RunningApplicationUpdaterProvider.EP_NAME.extensionList.forEach { it.createUpdater(module.project, console.processHandler)?.performUpdate(null) }
  }
  println("Trigger file written: " + module.outputDir.resolve(".restarttrigger").toFile().readText())
  if (!GraphicsEnvironment.isHeadless()) onEdt { JFrame("DemoApplication").apply { add(console.tab); setSize(600, 400); isVisible = true } }.also { Thread.sleep(9000) }
  console.processHandler.process.destroy()
}

fun demoModule(exclude: String = "\n", hasBuildFile: Boolean = true) = Module(Project(), "demo",
  System.getProperty("java.class.path").split(File.pathSeparator).filter { exclude !in it }.map(Path::of), Path.of("target/test-classes"), hasBuildFile)

fun demoConfiguration(module: Module, mainClass: String = "demo.DemoApplication") =
  SpringBootApplicationRunConfigurationBase(module.project, "DemoApplication", module, mainClass)

fun start(configuration: SpringBootApplicationRunConfigurationBase) = runConfiguration(configuration).also {
  val info = SpringBootApplicationLifecycleManager.getInstance(configuration.project).getSpringBootApplicationInfo(it.processHandler)!!
  waitFor { info.getEndpointData(conditionsEndpoint).value != null && info.getEndpointData(beansEndpoint).value != null && it.tab.rows().isNotEmpty() }
}

fun markers(module: Module, name: String) = collectLineMarkers(PsiClass(Class.forName("demo.$name", false, module.classLoader), module.project))

fun LineMarkerInfo<*>.text() = "$element: " + mapOf(Gutter.LiveSuccess to "success", Gutter.LiveError to "error",
  SPRING_MERGED_RUNTIME_ICON to "live", SPRING_MERGED_INACTIVE_RUNTIME_ICON to "inactive")[icon] + " - " + tooltip

fun waitFor(condition: () -> Boolean) {
  val deadline = System.currentTimeMillis() + 90_000
  while (!onEdt(condition)) check(System.currentTimeMillis() < deadline).also { Thread.sleep(100) }
}

fun <T> onEdt(action: () -> T): T {
  var result: T? = null
  SwingUtilities.invokeAndWait { result = action() }
  return result!!
}

val RunContentDescriptor.tab get() = contentManager.contents[0].component as SpringBootApplicationEndpointsTab

fun SpringBootApplicationEndpointsTab.perform(action: AnAction?) = onEdt { action!!.actionPerformed(AnActionEvent(getToolbarContextComponent(), Presentation())) }

fun SpringBootApplicationEndpointsTab.toolbar(index: Int) = (getToolbarActions() as DefaultActionGroup).children[index]

fun Component.all(): List<Component> = listOf(this) + (this as? Container)?.components.orEmpty().flatMap { it.all() }

fun Component.texts() = all().filterIsInstance<StatusText>().single().all().mapNotNull { (it as? JLabel)?.text ?: (it as? AbstractButton)?.text }

fun Component.rows() = all().filterIsInstance<JTree>().single().let { tree -> (0 until tree.rowCount).map { "" + tree.getPathForRow(it).lastPathComponent } }
