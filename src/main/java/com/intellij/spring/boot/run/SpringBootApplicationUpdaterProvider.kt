/*
 * Connects the host's running-application updates to Spring Boot update policies. Policies come
 * from the extension point and are matched by id against the policy ids stored on each running
 * application's configuration. One policy run receives all matching applications at once.
 */
package com.intellij.spring.boot.run

import com.intellij.execution.process.*
import com.intellij.openapi.project.Project
import com.intellij.spring.boot.run.lifecycle.SpringBootApplicationLifecycleManager
import com.intellij.spring.boot.run.update.*

/** Runs the policies that the run configurations chose on the host's update call and frame deactivation. */
internal class SpringBootApplicationUpdaterProvider : RunningApplicationUpdaterProvider {
  override fun createUpdater(project: Project, process: ProcessHandler): RunningApplicationUpdater? {
    // Returns null, so no updater exists, when the process isn't a registered Spring Boot
    // application or when its update-action policy id matches no registered policy that is
    // available for it.
    val configuration = SpringBootApplicationLifecycleManager.getInstance(project).getSpringBootApplicationInfo(process)?.runProfile ?: return null
    val policy = SpringBootApplicationUpdatePolicy.EP_NAME.extensionList
                   .find { it.id == configuration.updateActionUpdatePolicy && it.isAvailableForConfiguration(configuration) } ?: return null
    // The update covers every running application that chose this policy, not only this process.
    return RunningApplicationUpdater { update(project, policy, false) }
  }

  override fun frameDeactivated(project: Project) =
    SpringBootApplicationUpdatePolicy.EP_NAME.extensionList.filter { it.isAvailableOnFrameDeactivation() }.forEach { update(project, it, true) }

  private fun update(project: Project, policy: SpringBootApplicationUpdatePolicy, onFrameDeactivation: Boolean) {
    val descriptors = SpringBootApplicationLifecycleManager.getInstance(project).springBootApplicationInfos.filter {
      val configuration = it.runProfile
      // Frame deactivation and the update action are matched against separate fields, so one
      // application can use a different policy for each.
      policy.id == (if (onFrameDeactivation) configuration.frameDeactivationUpdatePolicy else configuration.updateActionUpdatePolicy) &&
      policy.isAvailableForConfiguration(configuration)
    }
    if (descriptors.isNotEmpty()) policy.runUpdate(SpringBootApplicationUpdateContext(project, descriptors, onFrameDeactivation))
  }
}
