// Host API stand-in.
package com.intellij.util.concurrency

import java.util.concurrent.*

object AppExecutorUtil {
  private val service = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
  @JvmStatic fun getAppExecutorService(): ExecutorService = service
}
