/*
 * Switches between a sticky view and its placeholder, showing one and hiding the other, by
 * comparing the sticky view's on-screen position with an anchor view's each time a scroll event
 * arrives. The constructor subscribes right away. Pausing unsubscribes and resuming subscribes
 * again, and destroy also drops the placeholder so later updates do nothing. The visibility
 * listener receives the hidden flag whenever it is applied.
 */
package live.hatch.view;

import android.graphics.Rect;
import android.view.View;

import androidx.core.view.ViewCompat;

import app.rx.ResumableComponent;
import app.ui.recycler.IdentityFunc;
import app.util.RxUtils;
import app.util.ViewUtil;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class ScrollStickyElement implements ResumableComponent {
    public static final String TAG = "ScrollStickyElement";

    public final View stickyView;
    public final View anchorView;
    public View placeholderView;
    public final Rect visibleRect = new Rect();
    public final Rect anchorRect = new Rect();
    public final Observable<?> scrollEvents;
    public boolean hidden = false;
    public final Action1<Boolean> visibilityListener;

    public enum Mode {
        STICKY_WHEN_MOVING_ABOVE,
        HIDE_STICKY_WHEN_MOVING_BELOW
    };

    public final Mode mode;

    public ScrollStickyElement(View stickyView, View placeholderView, View anchorView, Observable<?> scrollEvents, Action1<Boolean> visibilityListener) {
        this.stickyView = stickyView;
        this.placeholderView = placeholderView;
        this.anchorView = anchorView;
        this.scrollEvents = scrollEvents;
        this.visibilityListener = visibilityListener;

        // Fixed here, so hiding follows the sticky view's bottom lying above the anchor's bottom.
        this.mode = Mode.STICKY_WHEN_MOVING_ABOVE;

        start();
    }

    private void update(boolean forceUpdate) {
        boolean hide = true;
        // If either view has no visible area on screen, or ViewCompat.isAttachedToWindow(stickyView) is false, hide stays
        // true.
        if (stickyView.getGlobalVisibleRect(visibleRect)
                && anchorView.getGlobalVisibleRect(anchorRect)
                && ViewCompat.isAttachedToWindow(stickyView)) {
            // Example: a visible bottom of 300 and an anchor bottom of 400 give fullyAbove true,
            // so the sticky view is hidden and the placeholder shown.
            final boolean fullyAbove = visibleRect.bottom < anchorRect.bottom;
            hide = fullyAbove == (mode == Mode.STICKY_WHEN_MOVING_ABOVE);
        }
        // Visibility changes only when the decision flips, unless the update is forced.
        if (hide != hidden || forceUpdate) {
            setHidden(hide);
        }
    }

    public Subscription subscription = null;

    private void start() {
        // Unsubscribing first keeps a resume after the constructor's start from leaving two
        // subscriptions.
        stop();
        // Runs update(false) at once from the start value, update(true) when the view is laid out,
        // then update(false) for every scroll event; switchMap drops an earlier scroll stream if
        // layout emits again.
        subscription = ViewUtil.whenLaidOut(stickyView)
                .doOnNext(ignore -> update(true))
                .switchMap(ignore -> scrollEvents)
                .map(IdentityFunc.INSTANCE)
                .startWith(RxUtils.NO_VALUE)
                .subscribe(ignore -> update(false));
    }

    private void stop() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    private void setHidden(boolean hidden) {
        // indicate that we've been destroyed; ignore...
        if (placeholderView == null) return;

        this.hidden = hidden;

        if (this.hidden) {
            stickyView.setVisibility(View.INVISIBLE);
            placeholderView.setVisibility(View.VISIBLE);
        } else {
            stickyView.setVisibility(View.VISIBLE);
            placeholderView.setVisibility(View.INVISIBLE);
        }

        if (visibilityListener != null) {
            visibilityListener.call(this.hidden);
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void destroy() {
        stop();
        placeholderView = null;
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPause() {
        stop();
    }

    @Override
    public void onResume() {
        start();
    }
}
