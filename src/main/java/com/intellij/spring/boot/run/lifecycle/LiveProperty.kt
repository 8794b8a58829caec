package com.intellij.spring.boot.run.lifecycle

import com.intellij.util.concurrency.AppExecutorUtil
import java.util.concurrent.CopyOnWriteArrayList

/** A value read from a running application, computed in the background; listeners are called on that thread. */
class LiveProperty<T>(private val computable: () -> T) {
  private val listeners = CopyOnWriteArrayList<LivePropertyListener>()

  @Volatile
  var value: T? = null
    private set

  fun compute() = AppExecutorUtil.getAppExecutorService().execute {
    try {
      value = computable()
    }
    catch (e: Exception) {
      return@execute listeners.forEach { it.computationFailed(e) }
    }
    listeners.forEach { it.propertyChanged() }
  }

  fun addPropertyListener(listener: LivePropertyListener) = listeners.add(listener)

  fun removePropertyListener(listener: LivePropertyListener) = listeners.remove(listener)

  interface LivePropertyListener {
    fun propertyChanged()
    fun computationFailed(e: Exception)
  }
}
