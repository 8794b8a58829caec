package com.intellij.spring.boot.run.update;

import com.intellij.openapi.project.Project;
import com.intellij.spring.boot.run.lifecycle.SpringBootApplicationDescriptor;

import java.util.List;

public record SpringBootApplicationUpdateContext(Project getProject,
                                                 List<SpringBootApplicationDescriptor> getDescriptors,
                                                 boolean isOnFrameDeactivation) {
}
