/*
 * Updates a trigger file for the modules of the running applications through the static helper on
 * TriggerFilePolicy. The policy is offered only for run configurations whose module passes the
 * devtools check, and never on frame deactivation.
 */
package com.intellij.spring.boot.run.update;

import com.intellij.openapi.module.Module;
import com.intellij.spring.boot.library.SpringBootLibraryUtil;
import com.intellij.spring.boot.run.SpringBootApplicationRunConfigurationBase;
import com.intellij.spring.boot.run.SpringBootRunBundle;
import com.intellij.spring.boot.run.lifecycle.SpringBootApplicationDescriptor;

import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

final class UpdateTriggerFilePolicy extends SpringBootApplicationUpdatePolicy implements TriggerFilePolicy {
  private static final String ID = "UpdateTriggerFile";

  UpdateTriggerFilePolicy() {
    super(ID,
          SpringBootRunBundle.message("spring.boot.update.policy.trigger.name"),
          SpringBootRunBundle.message("spring.boot.update.policy.trigger.description"));
  }

  @Override
  public boolean isAvailableOnFrameDeactivation() {
    // Returning false keeps this policy from being available for the frame-deactivation update.
    return false;
  }

  @Override
  public boolean isAvailableForConfiguration(@NotNull SpringBootApplicationRunConfigurationBase configuration) {
    return SpringBootLibraryUtil.hasDevtools(configuration.getModule());
  }

  @Override
  public void runUpdate(@NotNull SpringBootApplicationUpdateContext context) {
    // Collecting into a Set drops duplicate modules, so a module shared by several descriptors is
    // passed to the trigger-file update once.
    Set<Module> modules = context.getDescriptors().stream().map(SpringBootApplicationDescriptor::getModule).collect(Collectors.toSet());
    TriggerFilePolicy.updateTriggerFile(modules);
  }
}
