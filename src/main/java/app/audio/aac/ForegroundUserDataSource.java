/*
 * Feeds the inherited latency routing two inputs: the caller's own profile ID as the data-center
 * source, and a foreground flag built from activity changes.
 */
package app.audio.aac;

import java.util.concurrent.TimeUnit;

import live.hatch.service.IUserDataService;

import app.activity.BaseActivity;
import app.metrics.BaseLatencyRouter;
import app.presenter.ActivityGateway;
import app.presenter.NetworkSource;
import app.presenter.SchedulerProvider;
import app.presenter.ViewStateProvider;
import app.result.Result;
import app.signin.auth.AuthController;

import rx.Observable;

public class ForegroundUserDataSource extends BaseLatencyRouter {
    public static final long ONE_SECOND = 1L;

    public final ActivityGateway foregroundTracker;
    public final IUserDataService userService;

    public ForegroundUserDataSource(ViewStateProvider bridge, AuthController auth, NetworkSource network,
                                    ActivityGateway foregroundTracker, IUserDataService userService,
                                    SchedulerProvider schedulers) {
        super(bridge, auth, network, foregroundTracker, schedulers);
        this.foregroundTracker = foregroundTracker;
        this.userService = userService;
    }

    @Override
    public Observable<Result<String>> getDataCenterSource() {
        return userService.getOwnProfileId();
    }

    @Override
    public Observable<Boolean> isAppForeground() {
        // Emits true when the newest activity is a BaseActivity with startup enabled, and false
        // for any other activity. The one-second debounce on the computation scheduler passes a
        // value only after a second with no newer one. startWith(true) gives new subscribers an
        // initial true, and distinctUntilChanged drops repeats, so true, true, false comes out as
        // true, false.
        return foregroundTracker.observeActivity(true)
                .map((activity) -> activity instanceof BaseActivity && ((BaseActivity) activity).isStartupEnabled())
                .debounce(ONE_SECOND, TimeUnit.SECONDS, scheduler.getComputationScheduler())
                .startWith(true)
                .distinctUntilChanged();
    }
}
