/*
 * Releasable notification that reports whether it is showing, can be dismissed, and takes an
 * action callback.
 */
package app.ui.scroll;

import app.rx.Releasable;

import rx.functions.Action0;

public interface NotificationController extends Releasable{
    boolean isShowing();

    void dismiss();
    void setAction(Action0 callback);
}
