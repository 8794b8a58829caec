/*
 * Base for a console tab that shows one actuator endpoint of a running application. A card layout
 * switches between the subclass's endpoint component and a status message. A listener on the
 * endpoint's LiveProperty refreshes the component when data arrives, or shows an error when a read
 * fails. Call initPropertyListeners once the application info exists, refresh to recompute, and
 * dispose to detach the listener. UI changes are posted to the Swing event thread because property
 * listeners run on pool threads.
 */
package com.intellij.spring.boot.run.lifecycle.tabs

import com.intellij.execution.process.ProcessHandler
import com.intellij.openapi.actionSystem.*
import com.intellij.openapi.util.Disposable
import com.intellij.spring.boot.run.*
import com.intellij.spring.boot.run.lifecycle.*
import com.intellij.spring.boot.starters.SpringBootStarterManager
import com.intellij.ui.StatusText
import java.awt.CardLayout
import java.awt.event.*
import java.util.function.Consumer
import javax.swing.*

/** An endpoint's data in a running application's console: the endpoint component, or a message in its place. */
abstract class EndpointTab<T>(
  val endpoint: Endpoint<T>,
  val runConfiguration: SpringBootApplicationRunConfigurationBase,
  val processHandler: ProcessHandler,
) : Disposable {
  private val message = StatusText()
  private var info: SpringBootApplicationInfo? = null

  // Built on first use, after the subclass made its component.
  private val root by lazy {
    JPanel(CardLayout()).apply {
      add(getEndpointComponent(), "endpoint")
      add(message, "message")
    }
  }

  private val dataListener = object : LiveProperty.LivePropertyListener {
    override fun propertyChanged() = SwingUtilities.invokeLater {
      // info is always set here, because the listener is attached and called directly only from
      // initPropertyListeners. The current value is read, not the value from the run that
      // triggered the call.
      doUpdateComponent(info!!.getEndpointData(endpoint).value)
      show("endpoint")
    }

    // Hides the last shown data behind the message; the exception's localized message fills the
    // placeholder.
    override fun computationFailed(e: Exception) =
      showMessage { it.appendText(SpringBootRunBundle.message("spring.boot.application.endpoints.data.failed", e.localizedMessage)) }
  }

  val project get() = runConfiguration.project

  val starterManager get() = SpringBootStarterManager.getInstance(runConfiguration.module)

  abstract fun getTitle(): String

  abstract fun getIcon(): Icon

  protected abstract fun getEndpointComponent(): JComponent

  protected abstract fun doUpdateComponent(value: T?)

  protected open fun getToolbarActions(): MutableList<AnAction> = mutableListOf()

  open fun checkAvailability(actuatorsEnabled: Boolean) = actuatorsEnabled

  fun showMessage(text: Consumer<StatusText>) = SwingUtilities.invokeLater {
    // clear returns the StatusText itself, which the consumer then fills, for example with
    // appendText.
    text.accept(message.clear())
    show("message")
  }

  fun showLoading(text: String?) = showMessage { it.appendText(text ?: SpringBootRunBundle.message("spring.boot.application.endpoints.loading")) }

  fun initPropertyListeners(info: SpringBootApplicationInfo) {
    this.info = info
    val data = info.getEndpointData(endpoint)
    data.addPropertyListener(dataListener)
    // Shows data that was already read at once; otherwise the loading message stays until the
    // property computes.
    if (data.value != null) dataListener.propertyChanged() else showLoading(null)
  }

  fun infoRemoved() = showMessage { it.appendText(SpringBootRunBundle.message("spring.boot.application.endpoints.application.not.running")) }

  fun updateRefreshAction(e: AnActionEvent, info: SpringBootApplicationInfo) {}

  fun refresh() = info?.getEndpointData(endpoint)?.compute()

  override fun dispose() {
    // Only the listener is removed; the property and its cached value stay in the application
    // info.
    info?.getEndpointData(endpoint)?.removePropertyListener(dataListener)
  }

  fun getComponent(): JComponent = root

  private fun show(card: String) = (root.layout as CardLayout).show(root, card)

  companion object {
    @JvmStatic
    fun getToolbarAction(tab: EndpointTab<*>) = tab.getToolbarActions()
  }
}

class RerunActionListener(private val component: JComponent) : ActionListener {
  override fun actionPerformed(event: ActionEvent) {
    // Runs the IDE's rerun action with this component as context; nothing happens if that action
    // isn't registered.
    ActionManager.getInstance().getAction(IdeActions.ACTION_RERUN)?.actionPerformed(AnActionEvent(component, Presentation()))
  }
}
