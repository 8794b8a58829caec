package com.intellij.spring.boot.run.lifecycle.tabs;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.IdeActions;
import com.intellij.openapi.actionSystem.Presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the host's Rerun action in the context of the component, which sits in the application's console.
 */
public final class RerunActionListener implements ActionListener {
  private final JComponent myComponent;

  public RerunActionListener(@NotNull JComponent component) {
    myComponent = component;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    AnAction action = ActionManager.getInstance().getAction(IdeActions.ACTION_RERUN);
    if (action != null) action.actionPerformed(new AnActionEvent(myComponent, new Presentation()));
  }
}
