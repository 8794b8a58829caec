// Host API stand-in.
package com.intellij.openapi.actionSystem

import com.intellij.openapi.project.PluginXml
import java.awt.Component
import java.util.function.Supplier
import javax.swing.*

enum class ActionUpdateThread { EDT, BGT }
object ActionPlaces { const val UNKNOWN = "unknown" }
object IdeActions { const val ACTION_RERUN = "Rerun" }
class DataKey<T>
object CommonDataKeys { val NAVIGATABLE = DataKey<com.intellij.pom.Navigatable>() }
object PlatformCoreDataKeys { val CONTEXT_COMPONENT = DataKey<Component>() }
interface DataSink { fun <T : Any> set(key: DataKey<T>, data: T?) }

class Presentation {
  var isEnabled = true
  /**
   * Text, description and icon are dropped; only isEnabled is kept, unlike the platform.
   */
  fun setText(text: Supplier<String>) {}
  fun setDescription(description: Supplier<String>) {}
  fun setIcon(icon: Icon) {}
}

class AnActionEvent(private val contextComponent: Component?, val presentation: Presentation) {
  @Suppress("UNCHECKED_CAST")
  fun <T> getData(key: DataKey<T>) = if (key == PlatformCoreDataKeys.CONTEXT_COMPONENT) contextComponent as T? else null
}

abstract class AnAction {
  open fun update(e: AnActionEvent) {}
  abstract fun actionPerformed(e: AnActionEvent)
  open fun getActionUpdateThread() = ActionUpdateThread.BGT
}

abstract class ActionGroup : AnAction() { override fun actionPerformed(e: AnActionEvent) {} }

open class DefaultActionGroup : ActionGroup() {
  val children = mutableListOf<AnAction?>()
  fun add(action: AnAction) = children.add(action)
  fun addAll(actions: List<AnAction>) = children.addAll(actions)
  fun addSeparator() = children.add(null)
}

object ActionManager {
  private val actions: Map<String, AnAction> by lazy {
    PluginXml.elements("action").associate { it.getAttribute("id") to PluginXml.create<AnAction>(it.getAttribute("class")) }
  }
  fun getInstance() = this
  fun getAction(id: String) = actions[id]
}

fun interface UiDataProvider {
  fun uiDataSnapshot(sink: DataSink)
  companion object { fun wrapComponent(component: JComponent, provider: UiDataProvider) = component }
}
