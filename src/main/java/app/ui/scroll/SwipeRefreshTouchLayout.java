/*
 * SwipeRefreshLayout whose intercept and touch handling go through a TouchUtility that can fall
 * back to another view. The utility gets the superclass's own handlers, so it can call the default
 * refresh behavior.
 */
package app.ui.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import live.hatch.view.TouchUtility;

/**
 * Refresh layout with support for delegating touch events to another view
 */
public class SwipeRefreshTouchLayout extends SwipeRefreshLayout {

    private TouchUtility touchUtility;

    public SwipeRefreshTouchLayout(Context context) {
        super(context);

        // The lambdas reach the superclass methods, so TouchUtility can run the normal refresh
        // gesture without recursing into the overrides below.
        this.touchUtility = new TouchUtility(
                event -> super.onInterceptTouchEvent(event),
                event -> super.onTouchEvent(event)
        );
    }

    public SwipeRefreshTouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.touchUtility = new TouchUtility(
                event -> super.onInterceptTouchEvent(event),
                event -> super.onTouchEvent(event)
        );
    }

    public void setFallbackTouchEventReceiver(View fallbackTouchEventReceiver) {
        touchUtility.setFallbackView(fallbackTouchEventReceiver);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Both overrides pass 0 as the second argument to the utility.
        return touchUtility.shouldIntercept(event, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchUtility.dispatchTouch(event, 0);
    }
}
