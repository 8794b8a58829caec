/*
 * Rebuilds the modules behind the running Spring Boot applications, as the update policy
 * registered under "UpdateClassesAndResources". runUpdate maps each descriptor to its module and
 * sends the build tasks to the project task manager in one run.
 */
package com.intellij.spring.boot.run.update;

import com.intellij.spring.boot.run.SpringBootRunBundle;
import com.intellij.spring.boot.run.lifecycle.SpringBootApplicationDescriptor;
import com.intellij.task.ModuleBuildTask;
import com.intellij.task.ProjectTaskContext;
import com.intellij.task.ProjectTaskManager;
import com.intellij.task.impl.ModuleBuildTaskImpl;
import com.intellij.task.impl.ProjectTaskList;

import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public final class UpdateClassesAndResourcesPolicy extends SpringBootApplicationUpdatePolicy {
  public static final String ID = "UpdateClassesAndResources";

  UpdateClassesAndResourcesPolicy() {
    super(ID,
          SpringBootRunBundle.message("spring.boot.update.policy.classes.resources.name"),
          SpringBootRunBundle.message("spring.boot.update.policy.classes.resources.description"));
  }

  @Override
  public void runUpdate(@NotNull SpringBootApplicationUpdateContext context) {
    // Several descriptors can share a module, and distinct() keeps one build task per module, so
    // two applications in one module cause a single build.
    final List<ModuleBuildTask> modulesBuildTasks = context.getDescriptors().stream()
      .map(SpringBootApplicationDescriptor::getModule)
      .distinct()
      .map(ModuleBuildTaskImpl::new)
      .collect(Collectors.toList());
    // The context's frame-deactivation flag is passed into the task context, so the build is told
    // whether it was started on frame deactivation.
    ProjectTaskManager.getInstance(context.getProject()).run(new ProjectTaskContext(context.isOnFrameDeactivation()),
                                                             new ProjectTaskList(modulesBuildTasks));
  }
}
