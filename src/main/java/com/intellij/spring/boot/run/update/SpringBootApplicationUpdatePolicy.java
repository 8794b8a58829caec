package com.intellij.spring.boot.run.update;

import com.intellij.openapi.project.ExtensionPointName;
import com.intellij.spring.boot.run.SpringBootApplicationRunConfigurationBase;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * A way to update running applications, chosen by its id on the run configuration; registered in plugin.xml.
 */
public abstract class SpringBootApplicationUpdatePolicy {
  public static final ExtensionPointName<SpringBootApplicationUpdatePolicy> EP_NAME =
    new ExtensionPointName<>("com.intellij.spring.boot.run.applicationUpdatePolicy");

  private final String myId;

  // The name and description are for the run configuration's editor, which the host shows.
  protected SpringBootApplicationUpdatePolicy(@NotNull String id, @Nls String name, @Nls String description) {
    myId = id;
  }

  public String getId() {
    return myId;
  }

  public abstract void runUpdate(@NotNull SpringBootApplicationUpdateContext context);

  public boolean isAvailableOnFrameDeactivation() {
    return true;
  }

  public boolean isAvailableForConfiguration(@NotNull SpringBootApplicationRunConfigurationBase configuration) {
    return true;
  }
}
