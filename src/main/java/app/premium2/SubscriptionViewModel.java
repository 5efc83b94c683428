/*
 * Tracks whether the user has premium and offers the subscription screen's actions: toggling the
 * navigator's trial controls, downgrading the stored profile to FREE, signing out and observing
 * whether the subscription is active. The premium flag is fed by a subscription started in the
 * constructor, and refreshPremium serves only as the error-recovery step of observeRefresh.
 */
package app.premium2;

import live.hatch.base.SubscriptionState;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import app.presenter.PurchaseSource;
import app.presenter.SchedulerProvider;
import app.presenter.ShellNavigator;
import app.signin.auth.AuthController;
import app.util.RxUtils;
import app.viewmodel.BaseViewModel;

import rx.Observable;

public class SubscriptionViewModel extends BaseViewModel {
    public final SchedulerProvider scheduler;
    public final ShellNavigator preferences;
    public final PurchaseSource contentSource;
    public final AuthController sessionManager;
    public final IUserDataService userService;

    /**
     * Updated on the main thread; false until hasPremium delivers, and also false for a result
     * without data.
     */
    public boolean premium = false;

    public SubscriptionViewModel(IErrorHandler errorHandler,
                                 ShellNavigator preferences,
                                 PurchaseSource contentSource,
                                 AuthController sessionManager,
                                 IUserDataService userService,
                                 SchedulerProvider scheduler) {
        super(errorHandler);
        this.preferences = preferences;
        this.contentSource = contentSource;
        this.scheduler = scheduler;
        this.sessionManager = sessionManager;
        this.userService = userService;

        subscriptions.attachObservable(userService.hasPremium().map(b -> b.hasDataValue() && b.getData()).observeOn(scheduler.getMainScheduler()), b -> premium = b);
    }

    private void refreshPremium() {
        subscriptions.attachObservable(contentSource.observePurchaseOptions(), RxUtils.noopAction1());
    }

    public void enableTrial() {
        preferences.setVisible(true);
    }

    public void setFreeTier(){
        // The filter marks each profile it receives as FREE and returns true.
        userService.removeUserFilter(userProfile -> {
            userProfile.setSubscriptionState(SubscriptionState.FREE);
            return true;
        });
    }

    public void disableTrial() {
        preferences.setButtonsEnabled(true);
    }

    public void signOut() {
        sessionManager.clearSession();
    }

    public boolean isPremium() {
        return premium;
    }

    public Observable<Boolean> observeRefresh() {
        // On a UI-blocking error, refreshPremium reloads purchase options; values arrive on the
        // main thread.
        return contentSource.observeSubscriptionActive().compose(
                handleErrors(IErrorHandler.Severity.UI_BLOCKING, this::refreshPremium)).observeOn(scheduler.getMainScheduler());
    }
}
