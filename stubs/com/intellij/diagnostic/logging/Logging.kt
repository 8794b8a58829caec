// Host API stand-in.
package com.intellij.diagnostic.logging

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.util.Disposable
import com.intellij.ui.content.Content
import java.awt.LayoutManager
import javax.swing.*

abstract class AdditionalTabComponent(layout: LayoutManager) : JPanel(layout), Disposable {
  abstract fun getTabTitle(): String
  abstract fun getPreferredFocusableComponent(): JComponent?
  abstract fun getToolbarActions(): ActionGroup?
  abstract fun getSearchComponent(): JComponent?
  abstract fun getToolbarPlace(): String?
  abstract fun getToolbarContextComponent(): JComponent?
  abstract fun isContentBuiltIn(): Boolean
}

interface AdditionalTabComponentManager { fun addAdditionalTabComponent(component: AdditionalTabComponent, id: String): Content }
