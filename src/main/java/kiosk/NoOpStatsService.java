/*
 * AppLifecycleHandler that tracks nothing: the count is a single 0, the item list is a single
 * empty list, the last-update time is null, and every lifecycle and deep-link callback does
 * nothing.
 */
package kiosk;

import android.app.Application;

import java.util.Collections;
import java.util.List;

import org.threeten.bp.ZonedDateTime;

import app.notification.data.ExternalNotification;
import app.presenter.AppLifecycleHandler;

import rx.Observable;

public class NoOpStatsService implements AppLifecycleHandler {
    @Override
    public Observable<Integer> observeCount() {
        return Observable.just(0);
    }

    @Override
    public Observable<List<ExternalNotification>> observeItems() {
        return Observable.just(Collections.emptyList());
    }

    @Override
    public ZonedDateTime getLastUpdated() {
        // Callers get null instead of a time and must handle that case before using the value.
        return null;
    }

    @Override
    public void onDeepLink(String s, String s1) {

    }

    @Override
    public void initialize(Application application) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onResume() {

    }
}
