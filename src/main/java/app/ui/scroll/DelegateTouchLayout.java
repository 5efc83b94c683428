/*
 * Forwards touches it receives to a delegate ViewGroup, moving the coordinates from this view's
 * frame into the delegate's frame. Both window locations are read into one shared array, and the
 * shifted copy goes through the delegate's normal dispatch. A handled touch asks this view's
 * parent not to intercept.
 */
package app.ui.scroll;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * View that passes its touch events on to another view
 */
public class DelegateTouchLayout extends FrameLayout {

    /**
     * Scratch buffer reused for the two getLocationInWindow calls, so no array is allocated per
     * event.
     */
    private final int[] location = new int[2];

    private ViewGroup delegate;

    public DelegateTouchLayout(Context context) {
        super(context);
        init();
    }

    public DelegateTouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DelegateTouchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DelegateTouchLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
    }

    @Override
    public boolean willNotDraw() {
        return true;
    }

    public void setDelegate(ViewGroup delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no delegate the touch is left unhandled and goes back to the parents.
        if (delegate == null) {
            return false;
        }

        // calculate offset between this view and the delegated one
        getLocationInWindow(location);
        int offsetX = location[0];
        int offsetY = location[1];

        delegate.getLocationInWindow(location);
        // Offset is this view's window position minus the delegate's. With this view at y 200 and
        // the delegate at y 50, the offset is 150, so a touch at local y 20 becomes y 170 for the
        // delegate.
        offsetX -= location[0];
        offsetY -= location[1];

        // A copy is shifted so the caller's event keeps its coordinates; the finally block
        // recycles the copy even if dispatch throws.
        MotionEvent ev = MotionEvent.obtain(event);

        boolean handled;

        try {
            ev.offsetLocation(offsetX, offsetY);

            handled = delegate.dispatchTouchEvent(ev);

            if (getParent() != null && handled) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }

            // Clears the delegate's disallow-intercept flag, so a request one of its children made
            // during this dispatch does not stop it intercepting later events.
            delegate.requestDisallowInterceptTouchEvent(false);
        } finally {
            ev.recycle();
        }

        return handled;
    }
}
