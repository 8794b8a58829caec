package com.intellij.spring.boot.run.update;

import com.intellij.openapi.module.Module;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Set;

import static com.intellij.spring.boot.run.SpringBootApplicationRunConfigurationBase.TRIGGER_FILE_NAME;

public interface TriggerFilePolicy {
  /**
   * Writes devtools' trigger file into each module's compiler output directory, so that its running applications restart.
   */
  static void updateTriggerFile(Set<Module> modules) {
    try {
      for (Module module : modules) {
        Files.writeString(module.getOutputDir().resolve(TRIGGER_FILE_NAME), String.valueOf(System.currentTimeMillis()));
      }
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
