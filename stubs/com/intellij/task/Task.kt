// Host API stand-in.
package com.intellij.task

import com.intellij.openapi.project.Project

interface ProjectTask
interface ModuleBuildTask : ProjectTask
class ProjectTaskContext(val isAutoRun: Boolean)

object ProjectTaskManager {
  val runs = mutableListOf<Pair<ProjectTaskContext, ProjectTask>>()
  @JvmStatic fun getInstance(project: Project) = this
  /**
   * This only prints and records the request; nothing is built, unlike the platform.
   */
  fun run(context: ProjectTaskContext, task: ProjectTask) {
    println("Build $task, on frame deactivation: ${context.isAutoRun}")
    runs += context to task
  }
}
