/*
 * Decides for each touch event whether it goes to the own touch handler, a pass-through view or a
 * fallback view. shouldIntercept reports whether to take the gesture and dispatchTouch routes an
 * event, and both share interceptMode. A down press inside hitRectView's hit rect sets TOUCH_PASS,
 * and up or cancel resets the mode to NONE. reset drops the three views but leaves the mode.
 */
package live.hatch.view;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;


import rx.functions.Func1;

public class TouchUtility {
    public static final String TAG = "TouchUtility";

    public enum TouchInterceptMode {
        NONE, SELF, TOUCH_PASS, TOUCH_FALLBACK
    }

    public final Func1<MotionEvent, Boolean> interceptPredicate;
    public final Func1<MotionEvent, Boolean> touchHandler;

    public TouchInterceptMode interceptMode = TouchInterceptMode.NONE;

    public View fallbackView = null;
    public View passThroughView = null;
    public View hitRectView = null;

    public Rect hitRect = new Rect();

    public TouchUtility(final Func1<MotionEvent, Boolean> interceptPredicate, final Func1<MotionEvent, Boolean> touchHandler) {
        this.interceptPredicate = interceptPredicate;
        this.touchHandler = touchHandler;
    }

    private void updateInterceptMode(final MotionEvent event, final int yOffset) {
        // A press inside the hit area hands the gesture to the pass-through view.
        if(passThroughView != null && hitRectView != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            hitRectView.getHitRect(hitRect);
            final int x = (int) event.getX(0);
            // The offset is added before testing, so a press at y 40 with offset 100 is checked at
            // 140 against the hit rect.
            final int y = (int) event.getY(0) + yOffset;
            if(hitRect.contains(x, y)) {
                interceptMode = TouchInterceptMode.TOUCH_PASS;
            } else if(interceptMode == TouchInterceptMode.TOUCH_PASS) {
                interceptMode = TouchInterceptMode.NONE;
            }
        } else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            interceptMode = TouchInterceptMode.NONE;
        }
    }

    public void reset() {
        fallbackView = null;
        passThroughView = null;
        hitRectView = null;
    }

    public boolean shouldIntercept(final MotionEvent ev, final int yOffset) {
        new StringBuilder("onInterceptTouchEvent: ").append(ev.getAction()).append(" current mode: ").append(interceptMode).toString();
        updateInterceptMode(ev, yOffset);

        // Once any target owns the gesture, intercept reports false until an up or cancel resets
        // the mode.
        if(interceptMode != TouchInterceptMode.NONE) return false;
        if (interceptPredicate.call(ev)) {
            interceptMode = TouchInterceptMode.SELF;
        }

        // The fallback view's own intercept check is asked only when the predicate declined.
        if(interceptMode == TouchInterceptMode.NONE && fallbackView instanceof ViewGroup) {
            if(((ViewGroup) fallbackView).onInterceptTouchEvent(ev)) {
                interceptMode = TouchInterceptMode.TOUCH_FALLBACK;
            }
            new StringBuilder("fallbackIntercepting: ").append(interceptMode).toString();
        }

        new StringBuilder("Touch intercept now: ").append(interceptMode).toString();
        return this.interceptMode != TouchInterceptMode.NONE;
    }

    public boolean dispatchTouch(final MotionEvent ev, final int yOffset) {
        // If nothing owns the gesture yet, the intercept decision runs here too, so routing still
        // happens when intercept was not asked.
        if(interceptMode == TouchInterceptMode.NONE) shouldIntercept(ev, yOffset);
        // Copied before updateInterceptMode, so an up or cancel still reaches the target that
        // owned the gesture before the mode resets.
        final TouchInterceptMode interceptMode = this.interceptMode;
        updateInterceptMode(ev, yOffset);
        switch (interceptMode) {
            case TOUCH_PASS:
                if(passThroughView != null) {
                    return passThroughView.onTouchEvent(ev) && ev.getAction() != MotionEvent.ACTION_DOWN;
                }
                break;
            case TOUCH_FALLBACK:
                if(fallbackView != null) {
                    return fallbackView.onTouchEvent(ev);
                }
                break;
        }
        // SELF, NONE, and a pass or fallback mode whose view is null all end here.
        return touchHandler.call(ev);
    }

    public void setFallbackView(View fallbackView) {
        this.fallbackView = fallbackView;
    }

    public void setPassThroughViews(View passThroughView, View hitRectView) {
        this.passThroughView = passThroughView;
        this.hitRectView = hitRectView;
    }
}
