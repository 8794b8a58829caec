// Stand-in for the host's Spring support API.
package com.intellij.spring

import com.intellij.icons.AllIcons

object SpringApiIcons {
  object Gutter {
    val SpringBean = AllIcons.Nodes.Unknown
    val ShowAutowiredCandidates = AllIcons.Nodes.Unknown
  }
}
