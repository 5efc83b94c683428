package app.auth.providers;

import live.hatch.service.IUserDataService;

import app.core.DebugFlags;
import app.result.Result;
import app.presenter.PurchaseSource;
import app.audio.aac.DelegatingLifecycle;
import app.signin.auth.AuthListener;

import rx.Observable;

/**
 * Checks if the user should have access to the app.
 */
public class UserAccessChecker extends DelegatingLifecycle implements AuthListener {


    public final IUserDataService userDataService;
    public final PurchaseSource authStateSource;

    public UserAccessChecker(IUserDataService userDataService, PurchaseSource authStateSource) {
        this.userDataService = userDataService;
        this.authStateSource = authStateSource;
    }

    @Override
    public Observable<Boolean> observeLoggedIn() {
        // The debug bypass emits a single true and completes without reading the profile.
        if (DebugFlags.isAccessCheckSkipped()) {
            return Observable.just(true);
        }

        // Error results become onError. switchMap drops the previous restore check whenever a new
        // profile arrives.
        return userDataService.observeOwnProfile()
                .compose(Result.getOrThrow())
                .switchMap(profile -> {
                    // Previous subscribers always get access, whatever the restore status.
                    if (profile.hasSubscriptions()) {
                        return Observable.just(true);
                    }

                    return authStateSource.observeRestoreStatus(profile)
                            .compose(Result.getOrThrow())
                            .map(restricted -> !restricted);
                })
                // Each refresh of the same profile repeats the answer; a sign-in waiting on it
                // would otherwise complete once per refresh.
                .distinctUntilChanged();
    }

}
