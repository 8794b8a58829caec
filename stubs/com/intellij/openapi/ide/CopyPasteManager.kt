// Host API stand-in.
package com.intellij.openapi.ide

import java.awt.datatransfer.*

object CopyPasteManager {
  // Contents are kept in memory, not on the system clipboard as in the platform.
  private var contents: Transferable? = null
  fun getInstance() = this
  fun setContents(content: Transferable) = run { contents = content }
  fun getContents(flavor: DataFlavor) = contents?.getTransferData(flavor)
}
