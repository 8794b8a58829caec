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
import org.jetbrains.annotations.Nullable;

/**
 * Answers the host's "update running application" call with the policy chosen on the application's run configuration.
 */
final class SpringBootApplicationUpdaterProvider implements RunningApplicationUpdaterProvider {
  @Override
  public @Nullable RunningApplicationUpdater createUpdater(@NotNull Project project, @NotNull ProcessHandler process) {
    SpringBootApplicationInfo info = SpringBootApplicationLifecycleManager.getInstance(project).getSpringBootApplicationInfo(process);
    if (info == null) return null;
    SpringBootApplicationUpdatePolicy policy = SpringBootApplicationUpdatePolicy.findPolicy(info.getRunProfile().getUpdateActionUpdatePolicy());
    if (policy == null || !policy.isAvailableForConfiguration(info.getRunProfile())) return null;
    return event -> update(project, policy, false);
  }

  /**
   * Runs the policy over the running applications that chose it, for the update action or for frame deactivation.
   */
  static void update(@NotNull Project project, @NotNull SpringBootApplicationUpdatePolicy policy, boolean onFrameDeactivation) {
    List<SpringBootApplicationDescriptor> descriptors = new ArrayList<>();
    for (SpringBootApplicationInfo info : SpringBootApplicationLifecycleManager.getInstance(project).getSpringBootApplicationInfos()) {
      SpringBootApplicationRunConfigurationBase configuration = info.getRunProfile();
      String policyId = onFrameDeactivation ? configuration.getFrameDeactivationUpdatePolicy() : configuration.getUpdateActionUpdatePolicy();
      if (policy.getId().equals(policyId) && policy.isAvailableForConfiguration(configuration)) descriptors.add(info);
    }
    if (!descriptors.isEmpty()) policy.runUpdate(new SpringBootApplicationUpdateContext(project, descriptors, onFrameDeactivation));
  }

  /**
   * Runs, when the IDE frame loses focus, each policy that is available then; registered in plugin.xml.
   */
  static final class FrameDeactivationListener implements FrameStateListener {
    private final Project myProject;

    FrameDeactivationListener(@NotNull Project project) {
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
