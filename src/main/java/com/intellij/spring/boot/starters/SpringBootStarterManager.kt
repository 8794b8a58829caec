/*
 * Adds build dependencies to a module through the dependency modifier service. getInstance returns
 * this same object, or null when the service doesn't support the module.
 */
package com.intellij.spring.boot.starters

import com.intellij.buildsystem.model.unified.*
import com.intellij.openapi.module.Module
import java.util.concurrent.CompletableFuture
import java.util.function.Supplier

object SpringBootStarterManager {
  /**
   * Runs the action on the common ForkJoinPool and completes with its result.
   */
  fun modifyAndRefresh(module: Module, action: Supplier<Boolean>): CompletableFuture<Boolean> =
    CompletableFuture.supplyAsync(action)

  fun addDependency(module: Module, dependency: UnifiedDependency) = DependencyModifierService.addDependency(module, dependency)

  /** Null when the module's build has no dependency support. */
  fun getInstance(module: Module) = takeIf { DependencyModifierService.supports(module) }
}
