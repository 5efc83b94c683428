/*
 * Exposes whether the lobby is ready, derived from `multiplayerService.isLeader()` and delivered
 * on the main scheduler. On error, `handleErrors` is given a refresher that subscribes to
 * `isLeader()` again through `subscriptions`.
 */
package app.multiplayer;

import androidx.annotation.NonNull;

import live.hatch.service.IErrorHandler;

import app.presenter.AccountService;
import app.presenter.SchedulerProvider;
import app.util.RxUtils;
import app.viewmodel.BaseViewModel;

import rx.Observable;
import rx.functions.Action0;

public class LobbyReadyViewModel extends BaseViewModel {
    public final Observable<Boolean> readyStream;

    public LobbyReadyViewModel(@NonNull final IErrorHandler errorHandler,
                               @NonNull final AccountService multiplayerService,
                               @NonNull final SchedulerProvider schedulers) {
        super(errorHandler);

        final Action0 refresher = () -> subscriptions.attachObservable(multiplayerService.isLeader(), RxUtils.noopAction1());

        // A null value counts as ready: null gives true, true gives true, and false gives false.
        this.readyStream = multiplayerService.isLeader()
                .compose(handleErrors(IErrorHandler.Severity.UI_BLOCKING, refresher))
                .map(groupMembers -> groupMembers == null || groupMembers)
                .observeOn(schedulers.getMainScheduler());
    }


    public Observable<Boolean> observeReady() {
        return readyStream;
    }
}
