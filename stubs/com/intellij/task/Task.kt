// Host API stand-in.
package com.intellij.task

import com.intellij.openapi.project.Project

interface ProjectTask
interface ModuleBuildTask : ProjectTask
class ProjectTaskContext(val isAutoRun: Boolean)

class ProjectTaskManager {
  val runs = mutableListOf<Pair<ProjectTaskContext, ProjectTask>>()
  fun run(context: ProjectTaskContext, task: ProjectTask) {
    println("Build $task, on frame deactivation: ${context.isAutoRun}")
    runs += context to task
  }
  companion object {
    private val managers = HashMap<Project, ProjectTaskManager>()
    @JvmStatic fun getInstance(project: Project) = synchronized(managers) { managers.getOrPut(project, ::ProjectTaskManager) }
  }
}
