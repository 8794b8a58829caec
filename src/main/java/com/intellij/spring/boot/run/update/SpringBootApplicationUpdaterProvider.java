package com.intellij.spring.boot.run.update;

import com.intellij.execution.RunningApplicationUpdater;
import com.intellij.execution.RunningApplicationUpdaterProvider;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.ide.FrameStateListener;
import com.intellij.openapi.project.Project;
import com.intellij.spring.boot.run.SpringBootApplicationRunConfigurationBase;
import com.intellij.spring.boot.run.lifecycle.SpringBootApplicationDescriptor;
import com.intellij.spring.boot.run.lifecycle.SpringBootApplicationInfo;
import com.intellij.spring.boot.run.lifecycle.SpringBootApplicationLifecycleManager;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Answers the host's update call, and frame deactivation, with the policy that the running applications chose.
 */
final class SpringBootApplicationUpdaterProvider implements RunningApplicationUpdaterProvider {
  @Override
  public RunningApplicationUpdater createUpdater(@NotNull Project project, @NotNull ProcessHandler process) {
    SpringBootApplicationInfo info = SpringBootApplicationLifecycleManager.getInstance(project).getSpringBootApplicationInfo(process);
    if (info == null) return null;
    for (SpringBootApplicationUpdatePolicy policy : SpringBootApplicationUpdatePolicy.EP_NAME.getExtensionList()) {
      if (policy.getId().equals(info.getRunProfile().getUpdateActionUpdatePolicy()) && policy.isAvailableForConfiguration(info.getRunProfile())) {
        return event -> update(project, policy, false);
      }
    }
    return null;
  }

  // Runs the policy over the running applications that chose it for the update action or for frame deactivation.
  private static void update(Project project, SpringBootApplicationUpdatePolicy policy, boolean onFrameDeactivation) {
    List<SpringBootApplicationDescriptor> descriptors = new ArrayList<>();
    for (SpringBootApplicationInfo info : SpringBootApplicationLifecycleManager.getInstance(project).getSpringBootApplicationInfos()) {
      SpringBootApplicationRunConfigurationBase configuration = info.getRunProfile();
      String id = onFrameDeactivation ? configuration.getFrameDeactivationUpdatePolicy() : configuration.getUpdateActionUpdatePolicy();
      if (policy.getId().equals(id) && policy.isAvailableForConfiguration(configuration)) descriptors.add(info);
    }
    if (!descriptors.isEmpty()) policy.runUpdate(new SpringBootApplicationUpdateContext(project, descriptors, onFrameDeactivation));
  }

  static final class FrameDeactivationListener implements FrameStateListener {
    private final Project myProject;

    FrameDeactivationListener(Project project) {
      myProject = project;
    }

    @Override
    public void onFrameDeactivated() {
      for (SpringBootApplicationUpdatePolicy policy : SpringBootApplicationUpdatePolicy.EP_NAME.getExtensionList()) {
        if (policy.isAvailableOnFrameDeactivation()) update(myProject, policy, true);
      }
    }
  }
}
