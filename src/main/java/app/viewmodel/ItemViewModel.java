/*
 * Exposes one query: the result stream for a given AppAction from DialogPresenter. It is unwrapped
 * with Result.getOrThrow, so an error result ends the stream with an error, and it is delivered on
 * the main scheduler.
 */
package app.viewmodel;

import live.hatch.service.IErrorHandler;

import app.account.action.AppAction;
import app.presenter.DialogPresenter;
import app.presenter.SchedulerProvider;
import app.result.Result;

import rx.Observable;

public class ItemViewModel extends BaseViewModel {

  public final DialogPresenter repository;
  public final SchedulerProvider schedulers;

  public ItemViewModel(IErrorHandler errorHandler,
                       DialogPresenter repository, SchedulerProvider schedulers) {
    super(errorHandler);
    this.repository = repository;
    this.schedulers = schedulers;
  }

  public Observable<?> loadItems(AppAction appAction) {
    // The identity map leaves items unchanged; unwrapping follows it.
    return repository.observeDialogAction(appAction)
        .map(item -> item)
        .compose(Result.getOrThrow())
        .observeOn(schedulers.getMainScheduler());
  }
}
