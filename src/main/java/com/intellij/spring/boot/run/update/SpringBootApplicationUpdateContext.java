package com.intellij.spring.boot.run.update;

import com.intellij.openapi.project.Project;
import com.intellij.spring.boot.run.lifecycle.SpringBootApplicationDescriptor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class SpringBootApplicationUpdateContext {
  private final Project myProject;
  private final List<SpringBootApplicationDescriptor> myDescriptors;
  private final boolean myOnFrameDeactivation;

  public SpringBootApplicationUpdateContext(@NotNull Project project,
                                            @NotNull List<SpringBootApplicationDescriptor> descriptors,
                                            boolean onFrameDeactivation) {
    myProject = project;
    myDescriptors = descriptors;
    myOnFrameDeactivation = onFrameDeactivation;
  }

  public @NotNull Project getProject() {
    return myProject;
  }

  public @NotNull List<SpringBootApplicationDescriptor> getDescriptors() {
    return myDescriptors;
  }

  public boolean isOnFrameDeactivation() {
    return myOnFrameDeactivation;
  }
}
