package com.intellij.spring.boot.run

import com.intellij.buildsystem.model.unified.UnifiedDependency
import com.intellij.codeInsight.daemon.*
import com.intellij.execution.process.*
import com.intellij.openapi.actionSystem.*
import com.intellij.openapi.ide.CopyPasteManager
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.spring.boot.run.icons.SpringBootRunIcons.Gutter
import com.intellij.spring.boot.run.lifecycle.*
import com.intellij.spring.boot.run.lifecycle.beans.beansEndpoint
import com.intellij.spring.boot.run.lifecycle.beans.gutter.*
import com.intellij.spring.boot.run.lifecycle.conditions.conditionsEndpoint
import com.intellij.spring.boot.run.lifecycle.tabs.SpringBootApplicationEndpointsTab
import com.intellij.task.ProjectTaskManager
import com.intellij.task.impl.ModuleBuildTaskImpl
import com.intellij.ui.StatusText
import java.awt.*
import java.awt.datatransfer.DataFlavor.stringFlavor
import java.awt.event.MouseEvent
import java.io.File
import java.nio.file.Files
import java.nio.file.Path
import javax.swing.*
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class SpringBootRunTest {
  companion object {
    private val module = demoModule()
    private val configuration = demoConfiguration(module)
    private val console = start(configuration)

    @JvmStatic @AfterAll
    fun stop() = console.processHandler.process.destroy()
  }

  @Test
  fun `refresh before the application is ready shows loading, and the application goes when its process ends`() {
    val module = demoModule()
    val console = runConfiguration(demoConfiguration(module))
    val manager = SpringBootApplicationLifecycleManager.getInstance(module.project)
    console.tab.perform(console.tab.toolbar(0))
    assertEquals(listOf("Loading..."), onEdt { console.tab.texts() })
    console.processHandler.process.destroy()
    waitFor { console.tab.texts() == listOf("The application is not running") && manager.springBootApplicationInfos.isEmpty() }
  }

  @Test
  fun `a process that ends before it is ready fails the ready check`() {
    val console = runConfiguration(demoConfiguration(demoModule(), "demo.Missing"))
    waitFor { console.tab.texts() == listOf("Ready check failed: The application process has ended", "Endpoints are read over JMX once it is ready.") }
  }

  @Test
  fun `condition outcomes mark their annotations, and a click copies the message`() {
    val markers = markers(module, "DemoConfiguration").filter { "Condition" in "${it.element}" }
    assertEquals(listOf("@ConditionalOnProperty on DemoConfiguration#greeting: success - DemoApplication: OnPropertyCondition: @ConditionalOnProperty (demo.enabled) matched",
                        "@ConditionalOnMissingBean on Inner: error"), markers.map { it.text().substringBefore(" - DemoApplication: OnBean") })
    markers[0].run { navigationHandler.navigate(MouseEvent(JLabel(), 0, 0, 0, 0, 0, 1, false), element) }
    assertEquals("@ConditionalOnProperty (demo.enabled) matched", CopyPasteManager.getContents(stringFlavor))
    assertEquals(listOf<Any>(), markers(demoModule(), "DemoConfiguration"))
  }

  @Test
  fun `live beans mark their classes`() {
    assertEquals(listOf("@SpringBootApplication on DemoApplication: live - Live beans: demoApplication", "Greeter: live - Live beans: greeter",
                        "Greeting: live - Live beans: greeting", "Inner: inactive - No live bean"),
                 listOf("DemoApplication", "Greeter", "Greeting", "DemoConfiguration\$Inner").map { markers(module, it).last().text() })
  }

  @Test
  fun `environment tab shows the property sources, with values on request`() {
    val tab = console.tab
    val row = { onEdt { tab.rows() }.dropWhile { "application.properties" !in it }[2] }
    tab.perform(tab.toolbar(2))
    assertEquals("demo.greeting", row())
    tab.perform(tab.toolbar(4))
    assertEquals("demo.greeting = hello", row())
  }

  @Test
  fun `without actuator the tab offers to add the starter, then a restart`() {
    val module = demoModule("actuator")
    val console = RunContentDescriptor(OSProcessHandler(ProcessBuilder("true").start()))
    demoConfiguration(module).createAdditionalTabComponents(console, console.processHandler)
    waitFor { console.tab.texts() == listOf("Actuator endpoints are not available.", "Add the actuator starter") }
    onEdt { console.tab.all().filterIsInstance<JButton>().single { it.text.isNotEmpty() }.doClick() }
    waitFor { console.tab.texts() == listOf("The actuator starter was added.", "Restart") }
    assertEquals(listOf(UnifiedDependency("org.springframework.boot", "spring-boot-starter-actuator", "", "compile")), module.dependencies)
  }

  @Test
  fun `frame deactivation rebuilds each module once, and only the update action writes the trigger file`() {
    val configurations = listOf(configuration, demoConfiguration(module))
    configurations.forEach { it.frameDeactivationUpdatePolicy = "UpdateClassesAndResources" }
    val second = runConfiguration(configurations[1])
    val trigger = module.outputDir.resolve(".restarttrigger")
    RunningApplicationUpdaterProvider.EP_NAME.extensionList[0].frameDeactivated(module.project)
    val (context, task) = ProjectTaskManager.getInstance(module.project).runs.single()
    assertTrue(context.isAutoRun)
    assertEquals(listOf(ModuleBuildTaskImpl(module)), task)

    Files.deleteIfExists(trigger)
    configurations.forEach { it.frameDeactivationUpdatePolicy = "UpdateTriggerFile"; it.updateActionUpdatePolicy = "UpdateTriggerFile" }
    RunningApplicationUpdaterProvider.EP_NAME.extensionList[0].frameDeactivated(module.project)
    assertFalse(Files.exists(trigger))
    RunningApplicationUpdaterProvider.EP_NAME.extensionList.single().createUpdater(module.project, second.processHandler)!!.performUpdate(null)
    second.processHandler.process.destroy()
    assertTrue(Files.exists(trigger))
  }
}

// The host's part: the example, and the demo project, its start, markers and console tabs, which the tests share.

fun main() {
  val configuration = demoConfiguration(demoModule())
  val console = start(configuration)
  listOf("DemoApplication", "Greeter", "Greeting", "DemoConfiguration").forEach { markers(configuration.module, it).forEach { println(it.text()) } }
  console.tab.perform(console.tab.toolbar(2))
  console.tab.perform(console.tab.toolbar(4))
  println(onEdt { console.tab.rows() }.dropWhile { "application.properties" !in it }.take(4))
  for (policy in listOf("UpdateClassesAndResources", "UpdateTriggerFile")) {
    configuration.updateActionUpdatePolicy = policy
    RunningApplicationUpdaterProvider.EP_NAME.extensionList[0].createUpdater(configuration.project, console.processHandler)!!.performUpdate(null)
  }
  println("Trigger file: " + configuration.module.outputDir.resolve(".restarttrigger").toFile().readText())
  console.processHandler.process.destroy()
}

fun demoModule(exclude: String = "\n") = Module(Project(), "demo",
  System.getProperty("java.class.path").split(File.pathSeparator).filter { exclude !in it }.map(Path::of), Path.of("target/test-classes"))

fun demoConfiguration(module: Module, mainClass: String = "demo.DemoApplicationKt") =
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
