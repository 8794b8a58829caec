// Host API stand-in.
package com.intellij.openapi.application

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposable
import java.util.concurrent.*

fun <T> readAction(action: () -> T) = action()

class NonBlockingReadAction<T>(private val task: Callable<T>) {
  // Smart mode and expiry are ignored, so the task simply runs on the executor.
  fun inSmartMode(project: Project) = this
  fun expireWith(parent: Disposable) = this
  fun submit(executor: Executor): CompletableFuture<T> = CompletableFuture.supplyAsync(task::call, executor)
}

object ReadAction { @JvmStatic fun <T> nonBlocking(task: Callable<T>) = NonBlockingReadAction(task) }
