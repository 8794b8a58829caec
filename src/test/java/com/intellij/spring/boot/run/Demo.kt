package com.intellij.spring.boot.run

import com.intellij.codeInsight.daemon.LineMarkerInfo
import com.intellij.codeInsight.daemon.collectLineMarkers
import com.intellij.execution.RunContentDescriptor
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.spring.boot.run.icons.SpringBootRunIcons.Gutter
import com.intellij.spring.boot.run.lifecycle.beans.gutter.SPRING_MERGED_INACTIVE_RUNTIME_ICON
import com.intellij.spring.boot.run.lifecycle.beans.gutter.SPRING_MERGED_RUNTIME_ICON
import com.intellij.spring.boot.run.lifecycle.tabs.SpringBootApplicationEndpointsTab
import java.awt.Component
import java.awt.Container
import java.io.File
import java.nio.file.Path
import javax.swing.AbstractButton
import javax.swing.JLabel
import javax.swing.JTree
import javax.swing.SwingUtilities

// The host's part shared by the example and the tests: the demo project, its markers and its console tabs.

fun demoModule(exclude: String = "\n", hasBuildFile: Boolean = true) = Module(Project(), "demo",
  System.getProperty("java.class.path").split(File.pathSeparator).filter { exclude !in it }.map(Path::of), Path.of("target/test-classes"), hasBuildFile)

fun demoConfiguration(module: Module, mainClass: String = "demo.DemoApplication") =
  SpringBootApplicationRunConfigurationBase(module.project, "DemoApplication", module, mainClass)

fun markers(module: Module, className: String) = collectLineMarkers(PsiClass(Class.forName(className, false, module.classLoader), module.project))

fun LineMarkerInfo<*>.text() = "$element: " + mapOf(Gutter.LiveSuccess to "success", Gutter.LiveError to "error",
  SPRING_MERGED_RUNTIME_ICON to "live", SPRING_MERGED_INACTIVE_RUNTIME_ICON to "inactive")[icon] + " - " + tooltip

fun waitFor(condition: () -> Boolean) {
  val deadline = System.currentTimeMillis() + 90_000
  while (!onEdt(condition)) {
    check(System.currentTimeMillis() < deadline) { "timed out" }
    Thread.sleep(100)
  }
}

fun <T> onEdt(action: () -> T): T {
  var result: T? = null
  SwingUtilities.invokeAndWait { result = action() }
  return result!!
}

val RunContentDescriptor.tabs get() = contentManager.contents.map { it.component as SpringBootApplicationEndpointsTab }

fun Component.all(): List<Component> = listOf(this) + (this as? Container)?.components.orEmpty().flatMap { it.all() }

fun Component.texts() = all().mapNotNull { (it as? JLabel)?.text ?: (it as? AbstractButton)?.text }.filter { it.isNotEmpty() }

fun Component.rows() = all().filterIsInstance<JTree>().single().let { tree -> (0 until tree.rowCount).map { "" + tree.getPathForRow(it).lastPathComponent } }
