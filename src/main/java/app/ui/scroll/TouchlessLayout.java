/*
 * Relative layout that never consumes touches in its own onTouchEvent. Events that reach this
 * layout and are not taken by a child go back to its parent.
 */
package app.ui.scroll;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Layout that never handles touch events itself.
 */
public class TouchlessLayout extends RelativeLayout {
    public TouchlessLayout(Context context) {
        super(context);
    }

    public TouchlessLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchlessLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TouchlessLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
