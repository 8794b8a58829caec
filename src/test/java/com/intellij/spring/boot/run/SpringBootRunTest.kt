/*
 * Runs the plugin end to end against a demo Spring Boot application launched from the test class
 * path, and main replays the same flow as an example. The companion starts one shared application
 * and waits until its data is read. Helpers run UI work through onEdt, drive the tab's toolbar
 * actions by index, read status texts and tree rows, and poll with a 90-second deadline.
 */
package com.intellij.spring.boot.run

import com.intellij.buildsystem.model.unified.UnifiedDependency
import com.intellij.codeInsight.daemon.*
import com.intellij.execution.process.*
import com.intellij.openapi.actionSystem.*
import com.intellij.openapi.ide.CopyPasteManager
import com.intellij.openapi.module.Module
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.openapi.project.*
import com.intellij.psi.PsiClass
import com.intellij.spring.boot.run.icons.SpringBootRunIcons.Gutter
import com.intellij.spring.boot.run.lifecycle.*
import com.intellij.spring.boot.run.lifecycle.beans.beansEndpoint
import com.intellij.spring.boot.run.lifecycle.beans.gutter.*
import com.intellij.spring.boot.run.lifecycle.conditions.conditionsEndpoint
import com.intellij.spring.boot.run.lifecycle.tabs.SpringBootApplicationEndpointsTab
import com.intellij.spring.boot.run.update.SpringBootApplicationUpdatePolicy
import com.intellij.task.ProjectTaskManager
import com.intellij.task.impl.ModuleBuildTaskImpl
import com.intellij.ui.StatusText
import java.awt.*
import java.awt.datatransfer.DataFlavor.stringFlavor
import java.awt.event.MouseEvent
import java.io.File
import java.nio.file.*
import java.util.concurrent.FutureTask
import javax.swing.*
import org.junit.jupiter.api.*
import org.junit.jupiter.api.Assertions.*

class SpringBootRunTest {
  companion object {
    private val module = demoModule()
    private val configuration = demoConfiguration(module)
    private val console = start(configuration)

    @JvmStatic @AfterAll
    fun stop() = console.processHandler.process.destroy()
  }

  @Test
  fun `a process that ends before it is ready fails the ready check`() {
    // With demo.Missing as the main class, the process is expected to end before the application
    // is ready.
    val console = runConfiguration(demoConfiguration(demoModule(), "demo.Missing"))
    waitFor { console.tab.texts() == listOf("Ready check failed: The application process has ended", "Endpoints are read over JMX once it is ready.") }
  }

  @Test
  fun `condition outcomes mark their annotations, and a click copies the message`() {
    // Keeps the markers on condition annotations, whose element text contains Condition.
    val markers = markers(module, "DemoConfiguration").filter { "Condition" in "${it.element}" }
    // The text is cut at " - DemoApplication: OnBean", which drops the rest of the missing-bean
    // message; that condition on Inner failed, hence the error icon.
    assertEquals(listOf("@ConditionalOnProperty on DemoConfiguration#greeting: success - DemoApplication: OnPropertyCondition: @ConditionalOnProperty (demo.enabled) matched",
                        "@ConditionalOnMissingBean on Inner: error"), markers.map { it.text().substringBefore(" - DemoApplication: OnBean") })
    markers[0].click()
    // The click copied just the condition message, without the prefix shown before it in the
    // tooltip.
    assertEquals("@ConditionalOnProperty (demo.enabled) matched", CopyPasteManager.getContents(stringFlavor))
    // A new module belongs to a new project with no running application, so it has no markers.
    assertEquals(listOf<Any>(), markers(demoModule(), "DemoConfiguration"))
  }

  @Test
  fun `live beans mark their classes, and a click lists them`() {
    // Takes each class's last marker, expected to be the live-bean one; the nested class uses its
    // $ name.
    val markers = listOf("DemoApplication", "Greeter", "Greeting", "DemoConfiguration\$Inner").map { markers(module, it).last() }
    assertEquals(listOf("@SpringBootApplication on DemoApplication: live - Live beans: demoApplication", "Greeter: live - Live beans: greeter",
                        "Greeting: live - Live beans: greeting", "Inner: inactive - No live bean"), markers.map { it.text() })
    markers[2].click()
    assertEquals("<html>greeting", JBPopupFactory.shown)
  }

  @Test
  fun `environment tab shows the property sources, with values on request, and its selection is logged`() {
    val tab = console.tab
    // Each pair is a toolbar action index and the row expected after it runs; 4 shows values and 5
    // hides them.
    for ((action, row) in listOf(2 to "demo.greeting", 4 to "demo.greeting = hello", 5 to "demo.greeting")) {
      tab.perform(action)
      // Takes the row two below the first row naming application.properties. Show must be enabled
      // exactly while no value is shown, and hide exactly while one is.
      assertEquals(listOf(row, "=" !in row, "=" in row), onEdt { listOf(tab.rows().dropWhile { "application.properties" !in it }[2], tab.enabled(4), tab.enabled(5)) })
    }
    // Selecting the tab's content should log exactly one event, naming the Endpoint class.
    console.contentManager.run { setSelectedContent(contents[0]) }
    assertEquals("spring.boot.run.actuator.tab.selected endpoint=" + Endpoint::class.java.name, FUCounterUsageLogger.logged.single())
  }

  @Test
  fun `without actuator the tab offers to add the starter, then a restart, or names it without a starter manager`() {
    // Drops every class path entry containing "actuator", so the actuator marker class can't load.
    val module = demoModule("actuator")
    val console = unstartedConsole(module)
    // Without a build file there is no starter manager, so the offer is plain text instead of a
    // button.
    val plain = unstartedConsole(demoModule("actuator", false))
    val disabled = "Actuator endpoints are not available."
    waitFor { console.tab.texts() == listOf(disabled, "[Add the actuator starter]") && plain.tab.texts() == listOf(disabled, "Add the actuator starter") }
    onEdt { console.tab.all().filterIsInstance<JButton>().single { it.text.isNotEmpty() }.doClick() }
    waitFor { console.tab.texts() == listOf("The actuator starter was added.", "[Restart]") }
    assertEquals(listOf(UnifiedDependency("org.springframework.boot", "spring-boot-starter-actuator", "", "compile")), module.dependencies)
  }

  @Test
  fun `a second application loads on refresh before it is ready, is rebuilt once with the first, gets the trigger file on update only, with devtools, and goes with its process`() {
    val configurations = listOf(configuration, demoConfiguration(module))
    val second = runConfiguration(configurations[1])
    // Action 0 refreshes, but the endpoint data is still missing before readiness, so only the
    // loading message shows.
    second.tab.perform(0)
    assertEquals(listOf("Loading..."), onEdt { second.tab.texts() })
    val trigger = module.outputDir.resolve(".restarttrigger")
    for (policy in listOf("UpdateClassesAndResources", "UpdateTriggerFile")) {
      Files.deleteIfExists(trigger)
      // Both triggers get the same policy on both configurations, so each policy run covers both
      // applications.
      configurations.forEach { it.frameDeactivationUpdatePolicy = policy; it.updateActionUpdatePolicy = policy }
      updaterProvider.frameDeactivated(module.project)
    }
    // Expects one build run in total, marked auto-run, with a single task for the shared module.
    val (context, task) = ProjectTaskManager.getInstance(module.project).runs.single()
    assertTrue(context.isAutoRun)
    assertEquals(listOf(ModuleBuildTaskImpl(module)), task)
    // Frame deactivation must not write the trigger file, even with UpdateTriggerFile chosen.
    assertFalse(Files.exists(trigger))
    // The update action, with UpdateTriggerFile still set on both configurations, writes the file.
    updaterProvider.createUpdater(module.project, second.processHandler)!!.performUpdate(null)
    second.processHandler.process.destroy()
    assertTrue(Files.exists(trigger))
    // Extension 1 must not be offered for a module whose class path lacks devtools entries.
    assertFalse(SpringBootApplicationUpdatePolicy.EP_NAME.extensionList[1].isAvailableForConfiguration(demoConfiguration(demoModule("devtools"))))
    waitFor { second.tab.texts() == listOf("The application is not running") }
  }
}

// The host's part: the example, and what it shares with the tests.

fun main() {
  // Prints the markers, the refreshed environment rows and the trigger file's content, and shows
  // the tab in a dialog when a display exists.
  val configuration = demoConfiguration(demoModule())
  val console = start(configuration)
  listOf("DemoApplication", "Greeter", "Greeting", "DemoConfiguration").forEach { markers(configuration.module, it).forEach { println(it.text()) } }
  val root = console.tab.tree().model.root
  console.tab.perform(0)
  waitFor { console.tab.tree().model.root !== root }
  console.tab.perform(2)
  console.tab.perform(4)
  println(console.tab.getTabTitle() + " tab, refreshed: " + onEdt { console.tab.rows() }.dropWhile { "application.properties" !in it }.take(4))
  if (!GraphicsEnvironment.isHeadless()) onEdt { JOptionPane.showMessageDialog(null, console.tab) }
  for (policy in listOf("UpdateClassesAndResources", "UpdateTriggerFile")) {
    configuration.updateActionUpdatePolicy = policy
    updaterProvider.createUpdater(configuration.project, console.processHandler)!!.performUpdate(null)
  }
  println("Trigger file: " + Files.readString(configuration.module.outputDir.resolve(".restarttrigger")))
  console.processHandler.process.destroy()
}

/**
 * The default exclude, a newline, matches no ordinary class path entry, so the whole class path is
 * kept.
 */
fun demoModule(exclude: String = "\n", hasBuildFile: Boolean = true) = Module(Project(), "demo",
  System.getProperty("java.class.path").split(File.pathSeparator).filter { exclude !in it }.map(Path::of), Path.of("target/test-classes"), hasBuildFile)

fun demoConfiguration(module: Module, mainClass: String = "demo.DemoApplicationKt") =
  SpringBootApplicationRunConfigurationBase(module.project, "DemoApplication", module, mainClass)

fun start(configuration: SpringBootApplicationRunConfigurationBase) = runConfiguration(configuration).also {
  val info = SpringBootApplicationLifecycleManager.getInstance(configuration.project).getSpringBootApplicationInfo(it.processHandler)!!
  waitFor { info.getEndpointData(conditionsEndpoint).value != null && info.getEndpointData(beansEndpoint).value != null && it.tab.rows().isNotEmpty() }
}

fun unstartedConsole(module: Module) =
  RunContentDescriptor(ProcessHandler(ProcessBuilder("true").start())).also { demoConfiguration(module).createAdditionalTabComponents(it, it.processHandler) }

val updaterProvider get() = RunningApplicationUpdaterProvider.EP_NAME.extensionList.single()

fun markers(module: Module, name: String) = collectLineMarkers(PsiClass(Class.forName("demo.$name", false, module.classLoader), module.project))

/**
 * For example, the Greeter marker reads "Greeter: live - Live beans: greeter"; an icon missing
 * from the map prints null.
 */
fun LineMarkerInfo<*>.text() = "$element: " + mapOf(Gutter.LiveSuccess to "success", Gutter.LiveError to "error",
  SPRING_MERGED_RUNTIME_ICON to "live", SPRING_MERGED_INACTIVE_RUNTIME_ICON to "inactive")[icon] + " - " + tooltip

fun LineMarkerInfo<*>.click() = navigationHandler.navigate(MouseEvent(JLabel(), 0, 0, 0, 0, 0, 1, false), element)

fun waitFor(condition: () -> Boolean) {
  val deadline = System.currentTimeMillis() + 90_000
  // Polls on the EDT every 100 ms; check throws IllegalStateException once 90 seconds have passed.
  while (!onEdt(condition)) check(System.currentTimeMillis() < deadline).also { Thread.sleep(100) }
}

/**
 * get returns the task's result, or rethrows its failure wrapped in an ExecutionException.
 */
fun <T> onEdt(action: () -> T): T = FutureTask(action).also(SwingUtilities::invokeAndWait).get()

val RunContentDescriptor.tab get() = contentManager.contents[0].component as SpringBootApplicationEndpointsTab

fun SpringBootApplicationEndpointsTab.perform(index: Int) = onEdt { toolbar(index).actionPerformed(event()) }

/**
 * Calls update on a fresh event without switching threads, so callers wrap it in onEdt.
 */
fun SpringBootApplicationEndpointsTab.enabled(index: Int) = event().also { toolbar(index).update(it) }.presentation.isEnabled

fun SpringBootApplicationEndpointsTab.event() = AnActionEvent(getToolbarContextComponent(), Presentation())

fun SpringBootApplicationEndpointsTab.toolbar(index: Int) = (getToolbarActions() as DefaultActionGroup).children[index]!!

fun Component.all(): List<Component> = listOf(this) + (this as? Container)?.components.orEmpty().flatMap { it.all() }

/**
 * Lists the label texts inside the single StatusText, with button texts in brackets, for example
 * [Restart].
 */
fun Component.texts() = all().filterIsInstance<StatusText>().single().all().mapNotNull { (it as? JLabel)?.text ?: (it as? AbstractButton)?.text?.let { "[$it]" } }

fun Component.tree() = all().filterIsInstance<JTree>().single()

fun Component.rows() = tree().let { tree -> (0 until tree.rowCount).map { "" + tree.getPathForRow(it).lastPathComponent } }
