package com.intellij.spring.boot.run.update;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.spring.boot.run.SpringBootApplicationRunConfigurationBase;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * A way to update running applications, chosen by its id on the run configuration; the policies are registered in plugin.xml.
 */
public abstract class SpringBootApplicationUpdatePolicy {
  public static final ExtensionPointName<SpringBootApplicationUpdatePolicy> EP_NAME =
    new ExtensionPointName<>("com.intellij.spring.boot.run.applicationUpdatePolicy");

  private final String myId;
  private final String myName;
  private final String myDescription;

  protected SpringBootApplicationUpdatePolicy(@NotNull String id, @Nls String name, @Nls String description) {
    myId = id;
    myName = name;
    myDescription = description;
  }

  public String getId() {
    return myId;
  }

  public @Nls String getName() {
    return myName;
  }

  public @Nls String getDescription() {
    return myDescription;
  }

  public abstract void runUpdate(@NotNull SpringBootApplicationUpdateContext context);

  public boolean isAvailableOnFrameDeactivation() {
    return true;
  }

  public boolean isAvailableForConfiguration(@NotNull SpringBootApplicationRunConfigurationBase configuration) {
    return true;
  }
}
