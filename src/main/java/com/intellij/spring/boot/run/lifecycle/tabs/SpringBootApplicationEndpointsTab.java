/*
 * Wraps an endpoint tab as an extra run-console tab for a Spring Boot process and ties it to that
 * process's live application info. On construction it checks, in a background read action, whether
 * actuators are available. If they are missing and the tab is disabled, it shows a link that adds
 * the actuator starter and reports the outcome on every disabled sibling tab. It subscribes to the
 * info's ready state, either at once or through a lifecycle listener that waits for info for its
 * own process handler. The refresh toolbar action either starts the ready-state check or delegates
 * to the endpoint tab, and dispose detaches the listeners.
 */
package com.intellij.spring.boot.run.lifecycle.tabs;

import com.intellij.buildsystem.model.unified.UnifiedDependency;
import com.intellij.diagnostic.logging.AdditionalTabComponent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionPlaces;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.spring.boot.SpringBootApiBundle;
import com.intellij.spring.boot.library.SpringBootLibraryUtil;
import com.intellij.spring.boot.run.SpringBootRunBundle;
import com.intellij.spring.boot.run.lifecycle.LiveProperty;
import com.intellij.spring.boot.run.lifecycle.SpringBootApplicationInfo;
import com.intellij.spring.boot.run.lifecycle.SpringBootApplicationLifecycleManager;
import com.intellij.spring.boot.run.statistics.SpringBootRunUsageTriggerCollector;
import com.intellij.spring.boot.starters.SpringBootStarterManager;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentManager;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.intellij.util.containers.ContainerUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SpringBootApplicationEndpointsTab extends AdditionalTabComponent {

  /**
   * Wrapped endpoint view; its process handler and project decide which application info this tab
   * follows.
   */
  private final EndpointTab<?> myTab;
  /**
   * Shared by both subscription paths, so dispose can detach it from the info whichever path
   * attached it.
   */
  private final LiveProperty.LivePropertyListener myReadyStateListener;
  /**
   * Set only when no info existed at construction; dispose uses it to unsubscribe from the
   * lifecycle manager.
   */
  private SpringBootApplicationLifecycleManager.InfoListener myInfoListener;
  /**
   * Set from outside; without it sibling lookup yields an empty list and no cross-tab loading or
   * dependency messages appear.
   */
  private ContentManager myContentManager;
  /**
   * Written from the background availability check and read by siblings when choosing which tabs
   * get dependency messages.
   */
  private boolean myDisabled;

  public SpringBootApplicationEndpointsTab(@NotNull EndpointTab<?> tab) {
    super(new BorderLayout());
    myTab = tab;
    add(tab.getComponent(), BorderLayout.CENTER);
    // Makes the endpoint tab disposed together with this wrapper.
    Disposer.register(this, tab);

    // Asynchronous; the check expires with this component, so a closed tab never gets the message.
    checkAvailability();

    myReadyStateListener = new LiveProperty.LivePropertyListener() {
      // Ready-state changes themselves need no reaction here; only a failed check is reported.
      @Override
      public void propertyChanged() {

      }

      @Override
      public void computationFailed(@NotNull Exception e) {
        myTab.showMessage(text -> {
          text.appendText(SpringBootRunBundle.message("spring.boot.application.endpoints.application.ready.check.failed",
                                                      e.getLocalizedMessage()));
          text.appendLine(SpringBootRunBundle.message("spring.boot.application.endpoints.application.ready.check.details"));
        });
      }
    };
    // Info may already be registered when the tab is created; otherwise wait for the manager to
    // announce it.
    SpringBootApplicationInfo info = getInfo();
    if (info != null) {
      info.getReadyState().addPropertyListener(myReadyStateListener);
      myTab.initPropertyListeners(info);
    }
    else {
      myInfoListener = new SpringBootApplicationLifecycleManager.InfoListener() {
        @Override
        public void infoAdded(@NotNull ProcessHandler processHandler, @NotNull SpringBootApplicationInfo info) {
          // The manager notifies about every application in the project, so only events for this
          // tab's process are handled.
          if (myTab.getProcessHandler().equals(processHandler)) {
            info.getReadyState().addPropertyListener(myReadyStateListener);
            myTab.initPropertyListeners(info);
          }
        }

        @Override
        public void infoRemoved(@NotNull ProcessHandler processHandler, @NotNull SpringBootApplicationInfo info) {
          if (myTab.getProcessHandler().equals(processHandler)) {
            // Stops listening once its own application's info is gone, then lets the endpoint tab
            // clear its state.
            SpringBootApplicationLifecycleManager.getInstance(myTab.getProject()).removeInfoListener(this);
            myTab.infoRemoved();
          }
        }
      };
      SpringBootApplicationLifecycleManager.getInstance(myTab.getProject()).addInfoListener(myInfoListener);
    }
  }

  @Override
  public JComponent getPreferredFocusableComponent() {
    return myTab.getComponent();
  }

  @Override
  public @NotNull ActionGroup getToolbarActions() {
    DefaultActionGroup actionGroup = new DefaultActionGroup();
    actionGroup.add(new AnAction() {
      @Override
      public void update(@NotNull AnActionEvent e) {
        Presentation presentation = e.getPresentation();
        presentation.setText(SpringBootRunBundle.messagePointer("spring.boot.application.endpoints.refresh.action.name"));
        presentation.setDescription(SpringBootRunBundle.messagePointer("spring.boot.application.endpoints.refresh.action.description"));
        presentation.setIcon(AllIcons.Actions.Refresh);

        SpringBootApplicationInfo info = getInfo();
        // Enabled unless readiness is explicitly false: a null value (not yet computed) or true
        // goes to the endpoint tab to decide.
        if (info != null && !Boolean.FALSE.equals(info.getReadyState().getValue())) {
          myTab.updateRefreshAction(e, info);
        }
        else {
          presentation.setEnabled(false);
        }
      }

      @Override
      public void actionPerformed(@NotNull AnActionEvent e) {
        SpringBootApplicationInfo info = getInfo();
        // Null readiness means the check has not run; compute it and show loading on all sibling
        // tabs, since they share the same info, instead of refreshing only this one.
        if (info != null && info.getReadyState().getValue() == null) {
          info.getReadyState().compute();
          for (SpringBootApplicationEndpointsTab tab : getTabs()) {
            tab.myTab.showLoading(null);
          }
        }
        else {
          myTab.refresh();
        }
      }

      @Override
      public @NotNull ActionUpdateThread getActionUpdateThread() {
        // Presentation updates run on the event dispatch thread.
        return ActionUpdateThread.EDT;
      }
    });
    actionGroup.addSeparator();
    // Endpoint-specific actions follow the shared refresh action after a separator.
    actionGroup.addAll(EndpointTab.getToolbarAction(myTab));
    return actionGroup;
  }

  @Override
  public @Nullable JComponent getSearchComponent() {
    return null;
  }

  @Override
  public @NotNull String getToolbarPlace() {
    return ActionPlaces.UNKNOWN;
  }

  @Override
  public @Nullable JComponent getToolbarContextComponent() {
    return myTab.getComponent();
  }

  @Override
  public boolean isContentBuiltIn() {
    return false;
  }

  @Override
  public @NotNull @Nls String getTabTitle() {
    return myTab.getTitle();
  }

  @Override
  public void dispose() {
    // Only present when construction had to wait for the info.
    if (myInfoListener != null) {
      SpringBootApplicationLifecycleManager.getInstance(myTab.getProject()).removeInfoListener(myInfoListener);
    }
    // Looked up again because the info may have appeared after construction through the lifecycle
    // listener.
    SpringBootApplicationInfo info = getInfo();
    if (info != null) {
      info.getReadyState().removePropertyListener(myReadyStateListener);
    }
  }

  private @Nullable SpringBootApplicationInfo getInfo() {
    Project project = myTab.getProject();
    // A disposed project yields null, which callers treat as "no application info".
    if (project.isDisposed()) return null;
    return SpringBootApplicationLifecycleManager.getInstance(project).getSpringBootApplicationInfo(myTab.getProcessHandler());
  }

  public void setContentManager(@Nullable ContentManager contentManager) {
    this.myContentManager = contentManager;
  }

  public void setSelected() {
    // Records which endpoint type was viewed, keyed by the endpoint's class.
    SpringBootRunUsageTriggerCollector.logActuatorTabSelected(myTab.getProject(), myTab.getEndpoint().getClass());
  }

  private void checkAvailability() {
    // Module library inspection needs read access; nonBlocking keeps it off the event thread and
    // inSmartMode waits until indexing is done.
    ReadAction.nonBlocking(() -> {
        boolean actuatorsEnabled = SpringBootLibraryUtil.hasActuators(myTab.getRunConfiguration().getModule());
        // The endpoint tab decides whether it can work given the actuator flag; a false answer
        // marks this wrapper disabled.
        myDisabled = !myTab.checkAvailability(actuatorsEnabled);

        // The starter hint is shown only when actuators are missing and the tab is disabled; a tab
        // disabled for other reasons gets no message here.
        if (!actuatorsEnabled && myDisabled) {
          myTab.showMessage((text) -> {
            text.appendText(SpringBootApiBundle.message("spring.boot.application.endpoints.error.actuator.starter.disabled"));
            // Without a starter manager the dependency hint is plain text instead of a clickable
            // link.
            if (myTab.getStarterManager() == null) {
              text.appendLine(SpringBootApiBundle.message("spring.boot.application.endpoints.error.actuator.starter.add.dependency"));
            }
            else {
              text.appendSecondaryText(SpringBootApiBundle.message("spring.boot.application.endpoints.error.actuator.starter.add.dependency"),
                                       SimpleTextAttributes.LINK_ATTRIBUTES, new ActionListener() {
                  @Override
                  public void actionPerformed(ActionEvent event) {
                    SpringBootStarterManager manager = myTab.getStarterManager();
                    // Checked again at click time, as the manager may no longer be available.
                    if (manager == null) return;
                    // Every disabled sibling, not just this tab, shows progress because adding the
                    // starter affects them all.
                    for (EndpointTab<?> disabledTab : getDisabledTabs()) {
                      disabledTab.showLoading(
                        SpringBootApiBundle.message("spring.boot.application.endpoints.error.actuator.starter.loading.changes"));
                    }
                    Module module = myTab.getRunConfiguration().getModule();
                    // The modification adds the actuator starter and reports success; whenComplete
                    // then updates the disabled tabs on success or failure.
                    manager.modifyAndRefresh(module, () -> {
                      manager.addDependency(module, getActuatorDescriptor());
                      return true;
                    }).whenComplete((result, exception) -> {
                      if (exception == null) {
                        for (EndpointTab<?> disabledTab : getDisabledTabs()) {
                          disabledTab.showMessage(it -> {
                            it.appendText(SpringBootApiBundle.message("spring.boot.application.endpoints.error.actuator.starter.added"));
                            // Adding the dependency alone does not enable actuators in the running
                            // process, so a restart link is offered.
                            it.appendLine(SpringBootApiBundle.message("spring.boot.application.endpoints.error.actuator.starter.restart"),
                                          SimpleTextAttributes.LINK_ATTRIBUTES, new RerunActionListener(disabledTab.getComponent()));
                          });
                        }
                      }
                      else {
                        for (EndpointTab<?> disabledTab : getDisabledTabs()) {
                          disabledTab.showMessage(it -> {
                            it.appendText(SpringBootApiBundle.message("spring.boot.application.endpoints.error.actuator.starter.not.added"));
                            // Exceptions without a localized message fall back to a generic "not
                            // reloaded" line.
                            String message = exception.getLocalizedMessage();
                            if (message != null) {
                              it.appendLine(message);
                            }
                            else {
                              it.appendLine(SpringBootApiBundle.message("spring.boot.application.endpoints.error.actuator.starter.not.reloaded"));
                            }
                          });
                        }
                      }
                    });
                  }
                });
            }
          });
        }
        // The read action exists only for its side effects; the result is ignored.
        return null;
      })
      .inSmartMode(myTab.getProject())
      .expireWith(this)
      .submit(AppExecutorUtil.getAppExecutorService());
  }

  private List<SpringBootApplicationEndpointsTab> getTabs() {
    ContentManager manager = myContentManager;
    if (manager == null) return Collections.emptyList();

    // Keeps only contents whose component is one of these wrappers, skipping other tabs in the
    // same manager.
    return ContainerUtil.mapNotNull(manager.getContents(), (Content content) -> {
      JComponent component = content.getComponent();
      return component instanceof SpringBootApplicationEndpointsTab ? ((SpringBootApplicationEndpointsTab)component) : null;
    });
  }

  private List<EndpointTab<?>> getDisabledTabs() {
    // Unwraps to the endpoint tabs, as message and loading calls go to them rather than to the
    // wrappers.
    return ContainerUtil.mapNotNull(getTabs(), tab -> tab.myDisabled ? tab.myTab : null);
  }

  private static UnifiedDependency getActuatorDescriptor() {
    // Describes the actuator starter in compile scope for the starter manager to add to the
    // module.
    return new UnifiedDependency("org.springframework.boot", "spring-boot-starter-actuator", "", "compile");
  }
}
