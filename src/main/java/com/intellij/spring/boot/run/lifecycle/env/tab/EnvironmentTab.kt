/*
 * Shows the runtime environment endpoint of a Spring Boot application as a tree inside a run tab.
 * A tree structure is wrapped in a structure model and then an async model, which feeds a Swing
 * tree that has speed search, a popup menu and an expander. Each new endpoint value replaces the
 * structure's model, and the structure model is then asked to rebuild asynchronously, so the tree
 * reloads off the event thread. The toolbar offers expand and collapse plus any actions registered
 * under the environment endpoint ids.
 */
package com.intellij.spring.boot.run.lifecycle.env.tab

import com.intellij.execution.process.ProcessHandler
import com.intellij.icons.AllIcons
import com.intellij.ide.CommonActionsManager
import com.intellij.ide.DefaultTreeExpander
import com.intellij.ide.util.treeView.NodeRenderer
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.UiDataProvider
import com.intellij.pom.Navigatable
import com.intellij.spring.boot.run.SpringBootApplicationRunConfigurationBase
import com.intellij.spring.boot.run.SpringBootRunBundle
import com.intellij.spring.boot.run.lifecycle.Endpoint
import com.intellij.spring.boot.run.lifecycle.env.model.RuntimeEnvironmentModel
import com.intellij.spring.boot.run.lifecycle.tabs.EndpointTab
import com.intellij.ui.PopupHandler
import com.intellij.ui.ScrollPaneFactory
import com.intellij.ui.TreeSpeedSearch
import com.intellij.ui.tree.AsyncTreeModel
import com.intellij.ui.tree.StructureTreeModel
import com.intellij.ui.treeStructure.AutoExpandSimpleNodeListener
import com.intellij.ui.treeStructure.Tree
import com.intellij.util.containers.addIfNotNull
import com.intellij.util.ui.tree.TreeUtil

import javax.swing.Icon
import javax.swing.JComponent
import javax.swing.ScrollPaneConstants

class EnvironmentTab(endpoint: Endpoint<RuntimeEnvironmentModel>,
                     runConfiguration: SpringBootApplicationRunConfigurationBase,
                     processHandler: ProcessHandler)
  : EndpointTab<RuntimeEnvironmentModel>(endpoint, runConfiguration, processHandler) {

  /**
   * Holds the latest environment model set in doUpdateComponent; the structure tree model reads
   * its nodes from here.
   */
  private val treeStructure: EnvironmentTreeStructure
  private val treeModel: StructureTreeModel<EnvironmentTreeStructure>
  private val expander: DefaultTreeExpander
  private val component: JComponent

  init {
    this.treeStructure = EnvironmentTreeStructure(runConfiguration)
    // Both models take this tab as their parent disposable, so they are released together with the
    // tab.
    this.treeModel = StructureTreeModel(this.treeStructure, this)
    val asyncTreeModel = AsyncTreeModel(this.treeModel, this)
    val tree = Tree(asyncTreeModel)
    // Expands nodes as the async model reports them, because children load after the tree is
    // built.
    asyncTreeModel.addTreeModelListener(AutoExpandSimpleNodeListener(tree))
    // Hides the root so the top-level environment entries appear as the first rows.
    tree.isRootVisible = false
    tree.cellRenderer = NodeRenderer()
    // The true flag lets speed search match nodes inside collapsed branches, using each node's
    // presentation text.
    TreeSpeedSearch.installOn(tree, true, TreeSpeedSearch.NODE_PRESENTATION_FUNCTION)
    PopupHandler.installPopupMenu(tree, "Spring.Boot.Environment.Endpoint.Popup", "popup")
    this.expander = DefaultTreeExpander(tree)
    // Exposes the single selected node as NAVIGATABLE when it supports navigation
    this.component = UiDataProvider.wrapComponent(
      ScrollPaneFactory.createScrollPane(tree, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER)
    ) { sink ->
      val nodes = TreeUtil.collectSelectedUserObjects(tree)
      // Navigation is offered only for exactly one selection; with zero or several selected nodes
      // nothing goes into the sink.
      if (nodes.size == 1) {
        val node = nodes[0] as? Navigatable ?: return@wrapComponent
        sink.set(CommonDataKeys.NAVIGATABLE, node)
      }
    }
  }

  override fun getTitle(): String {
    return SpringBootRunBundle.message("spring.boot.application.endpoints.env.tab.title")
  }

  override fun getIcon(): Icon {
    return AllIcons.FileTypes.Json
  }

  override fun getEndpointComponent(): JComponent {
    return this.component
  }

  /**
   * The value may be null and is passed on unchanged; invalidateAsync runs after setModel so that
   * the rebuild reads the new model.
   */
  override fun doUpdateComponent(value: RuntimeEnvironmentModel?) {
    this.treeStructure.setModel(value)
    this.treeModel.invalidateAsync()
  }

  override fun getToolbarActions(): MutableList<AnAction> {
    val actions = ArrayList<AnAction>()
    actions.add(CommonActionsManager.getInstance().createExpandAllAction(expander, component))
    actions.add(CommonActionsManager.getInstance().createCollapseAllAction(expander, component))
    // addIfNotNull skips ids with no registered action, so in that case the toolbar keeps only
    // expand and collapse.
    actions.addIfNotNull(ActionManager.getInstance().getAction("Spring.Boot.Environment.Endpoint.Show.Values"))
    actions.addIfNotNull(ActionManager.getInstance().getAction("Spring.Boot.Environment.Endpoint.Hide.Values"))
    return actions
  }
}
