// Host API stand-in.
package com.intellij.spring

import com.intellij.icons.AllIcons

object SpringApiIcons {
  object Gutter {
    /**
     * Both use the generic unknown-node icon, not Spring's own gutter icons.
     */
    val SpringBean = AllIcons.Nodes.Unknown
    val ShowAutowiredCandidates = AllIcons.Nodes.Unknown
  }
}
