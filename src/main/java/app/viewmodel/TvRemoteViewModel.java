/*
 * A view model whose only content is a UserDataViewModel built from the injected services. It
 * registers the child with its subscriptions container, so the child is attached to the same
 * lifecycle container, and exposes it through getCommentsManager.
 */
package app.viewmodel;

import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import app.presenter.ItemCatalog;
import app.presenter.RelationshipPresenter;
import app.presenter.SchedulerProvider;
import app.presenter.ThemeLoader;
import app.content.UserDataViewModel;

public class TvRemoteViewModel extends BaseViewModel {

  public final UserDataViewModel commentsManager;

  public TvRemoteViewModel(final IErrorHandler resultHandler,
                           final RelationshipPresenter linkTracker,
                           final IUserDataService userService, final ThemeLoader analyticsHelper, final ItemCatalog adapterFactory,
                           final SchedulerProvider errorScheduler) {
    super(resultHandler);
    commentsManager = new UserDataViewModel(resultHandler, linkTracker, userService,
        analyticsHelper,adapterFactory, errorScheduler);
    // Registered after super has created subscriptions; later lifecycle calls on this view model
    // forward to that container.
    subscriptions.addListener(commentsManager);
  }

  public UserDataViewModel getCommentsManager() {
    return commentsManager;
  }

}
