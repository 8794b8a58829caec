// Stand-in for the host's API.
package com.intellij.ui.content

import com.intellij.diagnostic.logging.AdditionalTabComponent

class Content(val component: AdditionalTabComponent) { var manager: ContentManager? = null }
class ContentManagerEvent(val content: Content)
fun interface ContentManagerListener { fun selectionChanged(event: ContentManagerEvent) }

class ContentManager {
  private val listeners = mutableListOf<ContentManagerListener>()
  var contents = arrayOf<Content>()
  fun addContent(content: Content) = run { content.manager = this; contents += content }
  fun addContentManagerListener(listener: ContentManagerListener) = run { listeners += listener }
  fun setSelectedContent(content: Content) = listeners.forEach { it.selectionChanged(ContentManagerEvent(content)) }
}
