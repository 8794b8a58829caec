package com.intellij.spring.boot.run.lifecycle.tabs;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposable;
import com.intellij.spring.boot.run.SpringBootApplicationRunConfigurationBase;
import com.intellij.spring.boot.run.SpringBootRunBundle;
import com.intellij.spring.boot.run.lifecycle.Endpoint;
import com.intellij.spring.boot.run.lifecycle.LiveProperty;
import com.intellij.spring.boot.run.lifecycle.SpringBootApplicationInfo;
import com.intellij.spring.boot.starters.SpringBootStarterManager;
import com.intellij.util.ui.StatusText;

import java.awt.CardLayout;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The view of one endpoint's data in a running application's console: the endpoint component, or a message in its place.
 */
public abstract class EndpointTab<T> implements Disposable {
  private static final String ENDPOINT = "endpoint";
  private static final String MESSAGE = "message";

  private final Endpoint<T> myEndpoint;
  private final SpringBootApplicationRunConfigurationBase myRunConfiguration;
  private final ProcessHandler myProcessHandler;
  private final StatusText myMessage = new StatusText();
  private JPanel myComponent;
  private SpringBootApplicationInfo myInfo;

  // New data goes to doUpdateComponent on the EDT; a failure becomes a message.
  private final LiveProperty.LivePropertyListener myDataListener = new LiveProperty.LivePropertyListener() {
    @Override
    public void propertyChanged() {
      SwingUtilities.invokeLater(() -> {
        doUpdateComponent(myInfo.getEndpointData(myEndpoint).getValue());
        show(ENDPOINT);
      });
    }

    @Override
    public void computationFailed(@NotNull Exception e) {
      showMessage(text -> text.appendText(SpringBootRunBundle.message("spring.boot.application.endpoints.data.failed", e.getLocalizedMessage())));
    }
  };

  protected EndpointTab(@NotNull Endpoint<T> endpoint,
                        @NotNull SpringBootApplicationRunConfigurationBase runConfiguration,
                        @NotNull ProcessHandler processHandler) {
    myEndpoint = endpoint;
    myRunConfiguration = runConfiguration;
    myProcessHandler = processHandler;
  }

  public abstract @Nls String getTitle();

  public abstract Icon getIcon();

  protected abstract JComponent getEndpointComponent();

  protected abstract void doUpdateComponent(@Nullable T value);

  protected List<AnAction> getToolbarActions() {
    return Collections.emptyList();
  }

  public boolean checkAvailability(boolean actuatorsEnabled) {
    return actuatorsEnabled;
  }

  public JComponent getComponent() {
    // Built on first use, once the subclass has made its endpoint component.
    if (myComponent == null) {
      myComponent = new JPanel(new CardLayout());
      myComponent.add(getEndpointComponent(), ENDPOINT);
      myComponent.add(myMessage, MESSAGE);
    }
    return myComponent;
  }

  public void showMessage(@NotNull Consumer<StatusText> message) {
    SwingUtilities.invokeLater(() -> {
      message.accept(myMessage.clear());
      show(MESSAGE);
    });
  }

  public void showLoading(@Nullable @Nls String text) {
    showMessage(it -> it.appendText(text != null ? text : SpringBootRunBundle.message("spring.boot.application.endpoints.loading")));
  }

  public void initPropertyListeners(@NotNull SpringBootApplicationInfo info) {
    myInfo = info;
    LiveProperty<T> data = info.getEndpointData(myEndpoint);
    data.addPropertyListener(myDataListener);
    if (data.getValue() != null) {
      myDataListener.propertyChanged();
    }
    else {
      showLoading(null);
    }
  }

  public void infoRemoved() {
    showMessage(text -> text.appendText(SpringBootRunBundle.message("spring.boot.application.endpoints.application.not.running")));
  }

  public void updateRefreshAction(@NotNull AnActionEvent e, @NotNull SpringBootApplicationInfo info) {
    e.getPresentation().setEnabled(true);
  }

  public void refresh() {
    if (myInfo != null) myInfo.getEndpointData(myEndpoint).compute();
  }

  public @Nullable SpringBootStarterManager getStarterManager() {
    return SpringBootStarterManager.getInstance(myRunConfiguration.getModule());
  }

  public @NotNull ProcessHandler getProcessHandler() {
    return myProcessHandler;
  }

  public @NotNull Project getProject() {
    return myRunConfiguration.getProject();
  }

  public @NotNull SpringBootApplicationRunConfigurationBase getRunConfiguration() {
    return myRunConfiguration;
  }

  public @NotNull Endpoint<T> getEndpoint() {
    return myEndpoint;
  }

  public static @NotNull List<AnAction> getToolbarAction(@NotNull EndpointTab<?> tab) {
    return tab.getToolbarActions();
  }

  @Override
  public void dispose() {
    if (myInfo != null) myInfo.getEndpointData(myEndpoint).removePropertyListener(myDataListener);
  }

  private void show(String card) {
    ((CardLayout)getComponent().getLayout()).show(getComponent(), card);
  }
}
