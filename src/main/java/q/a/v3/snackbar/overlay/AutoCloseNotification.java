/*
 * A notification overlay that closes itself ten seconds after it is shown. showWithAutoClose
 * attaches the view to rootLayout under the lifecycle and shows it. It then starts a timer through
 * the inherited lifecycle field, and the timer calls close().
 */
package q.a.v3.snackbar.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.concurrent.TimeUnit;

import live.hatch.view.control.GlobalNotificationOverlay;

import app.rx.DestructionContext;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public abstract class AutoCloseNotification extends GlobalNotificationOverlay {
    public static final long AUTO_CLOSE_SECONDS = 10;

    public AutoCloseNotification(Context context) {
        super(context);
    }

    public AutoCloseNotification(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoCloseNotification(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AutoCloseNotification(Context context, AttributeSet attrs, int defStyleAttr,
                                 int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void showWithAutoClose(DestructionContext lifecycle, ViewGroup rootLayout) {
        attachToGroup(lifecycle, rootLayout);

        showDirectional(true);

        // Fires once after AUTO_CLOSE_SECONDS on the main thread, where close() may touch views.
        // The emitted value is ignored.
        this.lifecycle.attachObservable(Observable.timer(AUTO_CLOSE_SECONDS, TimeUnit.SECONDS, AndroidSchedulers.mainThread()),
                (Long e) -> close());
    }
}
