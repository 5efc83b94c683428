/*
 * Supplies Activity instances as an RxJava 1 Observable, selected by a single boolean argument.
 */
package app.presenter;

import android.app.Activity;

import rx.Observable;

public interface ActivitySource {
    Observable<Activity> observeActivity(boolean flag);
}
