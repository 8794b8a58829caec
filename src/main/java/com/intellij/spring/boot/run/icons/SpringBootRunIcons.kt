/*
 * Loads the gutter icons for live beans and condition outcomes from /icons/<name>.png, once, on
 * first use of Gutter.
 */
package com.intellij.spring.boot.run.icons

import com.intellij.openapi.util.IconLoader

object SpringBootRunIcons {
  object Gutter {
    val LiveBean = load("liveBean")
    val AutowiredLiveBean = load("autowiredLiveBean")
    val LiveSuccess = load("liveSuccess")
    val LiveError = load("liveError")
  }

  private fun load(name: String) = IconLoader.getIcon("/icons/$name.png", SpringBootRunIcons::class.java)
}
