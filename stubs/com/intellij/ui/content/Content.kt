// Host API stand-in.
package com.intellij.ui.content

import com.intellij.diagnostic.logging.AdditionalTabComponent

class Content(val component: AdditionalTabComponent) { var manager: ContentManager? = null }

fun interface ContentManagerListener { fun selectionChanged(content: Content) }

class ContentManager {
  private val listeners = mutableListOf<ContentManagerListener>()
  var contents = arrayOf<Content>()
  fun addContent(content: Content) = run { content.manager = this; contents += content }
  fun addContentManagerListener(listener: ContentManagerListener) = listeners.add(listener)
  /**
   * This only notifies listeners and stores no selection, unlike the platform manager.
   */
  fun setSelectedContent(content: Content) = listeners.forEach { it.selectionChanged(content) }
}
