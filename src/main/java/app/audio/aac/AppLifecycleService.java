/*
 * Tracks which activity is resumed and a separately reported foreground flag, and shares both with
 * the app as Rx observables. The lifecycle callbacks registered in the constructor put the resumed
 * activity into currentActivity and put null there on pause. That value is combined with
 * foreground into an active flag, which goes to visible after a debounce on the way down; visible
 * drives observeReady and scheduleTick. Activity results are collected into a list held by the
 * listeners subject, which is cleared on pause and by dismissDialog.
 */
package app.audio.aac;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.presenter.ActivityGateway;
import app.presenter.SchedulerProvider;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class AppLifecycleService extends DelegatingLifecycle implements ActivityGateway {
    public static final String TAG = "AppLifecycleService";

    public static final int REQUIRED_COUNT = 2;

    public final BehaviorSubject<Activity> currentActivity = BehaviorSubject.create();
    /**
     * SerializedSubject delivers concurrent onNext calls one at a time; the false start value lets
     * combineLatest emit as soon as currentActivity gets its first value.
     */
    public final Subject<Boolean, Boolean> foreground =
            new SerializedSubject<>(BehaviorSubject.create(false));

    /**
     * Holds the pending activity results; null means none and is set on pause and by
     * dismissDialog. onActivityResult appends to the held list itself and then emits it again.
     */
    public final BehaviorSubject<List<ActivityResult>> listeners = BehaviorSubject.create();
    public final PublishSubject<PermissionResult> events = PublishSubject.create();
    /**
     * Has no start value, so observeReady subscribers get nothing until the debounced active
     * stream first emits.
     */
    public final BehaviorSubject<Boolean> visible = BehaviorSubject.create();
    public final SchedulerProvider schedulers;

    public AppLifecycleService(Application app, SchedulerProvider schedulers) {
        this.schedulers = schedulers;

        // True while an activity is resumed or foreground is true. For example, a pause with
        // foreground true leaves the value at true, and distinctUntilChanged then emits nothing.
        Observable<Boolean> active =
                Observable.combineLatest(currentActivity.map(a -> a != null), foreground,
                        (foreground, background) -> foreground || background)
                    .distinctUntilChanged();
        // Becoming active is passed on at once, becoming inactive only after a 2 second debounce
        Observable<Boolean> altActive = active.filter(BooleanUnwrapFunc.INSTANCE)
                .mergeWith(active.debounce(2, TimeUnit.SECONDS, schedulers.getIoScheduler()))
                .distinctUntilChanged();

        // Subscribed through the inherited delegate; each value of altActive is forwarded to
        // visible.
        delegate.attachObservable(altActive.doOnNext(b -> {
            String message = "App active: " + b;
        }), visible::onNext);

        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                String message = "Activity created: " + activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {}

            @Override
            public void onActivityResumed(Activity activity) {
                String message = "Activity resumed: " + activity;
                currentActivity.onNext(activity);
                // Each resume also reports foreground as false, so active then rests on the
                // resumed activity alone until onVisibilityChanged is called again.
                onVisibilityChanged(false);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                String message = "Activity paused: " + activity;

                // Pending activity results are dropped before the activity is cleared.
                listeners.onNext(null);
                currentActivity.onNext(null);
            }

            @Override
            public void onActivityStopped(Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

            @Override
            public void onActivityDestroyed(Activity activity) {}
        });
    }

    @Override
    public Observable<ActivityResult> observeActivityResults() {
        // Null markers are skipped. switchMap emits every result in the newest list, so results
        // already seen are emitted again each time onActivityResult appends another one.
        return listeners.filter(l -> l != null)
                .switchMap(Observable::from);
    }

    @Override
    public Observable<?> scheduleTick(long initialDelay, boolean processValue) {
        // While ready is true, ticks every initialDelay seconds on the io scheduler, the first
        // after initialDelay. When ready turns false, switchMap drops the interval for never,
        // which pauses the ticks. With processValue, an extra 0 is emitted the first time ready is
        // true.
        Observable<Long> result = observeReady()
                .switchMap(b -> b ?
                        Observable.interval(initialDelay, TimeUnit.SECONDS,
                                schedulers.getIoScheduler()) :
                        Observable.<Long>never());

        return processValue ? result.mergeWith(waitForVisible().map(o -> 0L)) : result;
    }

    private Observable<?> waitForVisible() {
        // Emits once, on the first true value of visible, and then completes.
        return observeReady()
                .filter(b -> b)
                .take(1);
    }

    @Override
    public Observable<Boolean> observeReady() {
        return visible;
    }

    @Override
    public Observable<Activity> observeDestroyed() {
        return currentActivity;
    }

    @Override
    public Observable<Activity> observeCreated() {
        // Uses the unvalidated stream; because it is a BehaviorSubject, an activity that is
        // already resumed is emitted at once.
        return observeActivity(false)
                .filter(a -> a != null)
                .take(1);
    }

    @Override
    public Observable<Boolean> observeActive() {
        return foreground;
    }

    @Override
    public void showPermissionRationale(PermissionResult result) {
        events.onNext(result);
    }

    @Override
    public void onVisibilityChanged(boolean background) {
        // The argument goes unchanged into the foreground subject.
        foreground.onNext(background);
    }

    @Override
    public boolean isFinishing() {
        // Returns true whenever an activity is currently resumed.
        return currentActivity.getValue() != null;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        // A null value means none is held yet, or the list was dropped on pause; in that case a
        // new list is started.
        List<ActivityResult> listeners = this.listeners.getValue();
        if (listeners == null) {
            listeners = new ArrayList<>(1);
        }

        listeners.add(result);
        this.listeners.onNext(listeners);
    }

    @Override
    public Activity getActivity() {
        // Before the first resume there is no value, and null is returned.
        return currentActivity.hasValue() ? currentActivity.getValue() : null;
    }

    @Override
    public void dismissDialog() {
        listeners.onNext(null);
    }
    /**
     * Gets an observable of the current top-level activity.
     *
     * @param validate If true, activities whose class is outside the "live.hatch" packages
     *                 are emitted as null.
     */
    @Override
    public Observable<Activity> observeActivity(boolean validate) {
        if (validate) {
            // Activities outside the prefix become null, and distinctUntilChanged merges repeats.
            // For example, resuming two such activities one after the other emits null only once.
            return currentActivity.map(activity -> {
                if (activity == null || !activity.getClass().getName().startsWith("live.hatch")) {
                    return null;
                } else {
                    return activity;
                }
            }).distinctUntilChanged();
        } else {
            return currentActivity;
        }
    }

    @Override
    public Observable<PermissionResult> observePermissions() {
        return events;
    }
}
