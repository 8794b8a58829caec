// Host API stand-in.
package com.intellij.task.impl

import com.intellij.openapi.module.Module
import com.intellij.task.*

data class ModuleBuildTaskImpl(val module: Module) : ModuleBuildTask
class ProjectTaskList(tasks: Collection<ProjectTask>) : ArrayList<ProjectTask>(tasks), ProjectTask
