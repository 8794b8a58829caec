// Stand-in for the host's API.
package com.intellij.execution.process

fun interface ProcessListener { fun processTerminated() }

abstract class ProcessHandler {
  abstract val isProcessTerminated: Boolean
  abstract fun addProcessListener(listener: ProcessListener)
}

class OSProcessHandler(val process: Process) : ProcessHandler() {
  override val isProcessTerminated get() = !process.isAlive
  override fun addProcessListener(listener: ProcessListener) { process.onExit().thenRun { listener.processTerminated() } }
}
