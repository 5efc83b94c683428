package app.ui.scroll;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * GestureDetector that assists in single-directional scrolls for views like ViewPager
 */
public class DirectionalGestureDetector extends GestureDetector {

    public DirectionalGestureDetector(Context context, boolean horizontal, boolean vertical) {
        // Allowed axes are fixed when the detector is built and cannot change later.
        super(context, new DirectionalScrollListener(horizontal, vertical));
    }

    public static class DirectionalScrollListener extends SimpleOnGestureListener {
        private final boolean allowHorizontal, allowVertical;

        public DirectionalScrollListener(boolean allowHorizontal, boolean allowVertical) {
            this.allowHorizontal = allowHorizontal;
            this.allowVertical = allowVertical;
        }

        /**
         * Only consumes scrolls in the allowed direction.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Consumed only when movement is mostly along the allowed axis. Distance (5, 12)
            // counts as vertical, and an exact tie is consumed by neither. With both or neither
            // axis allowed, the default listener decides.
            if(allowHorizontal && !allowVertical) {
                // only horizontal scrolling allowed
                return Math.abs(distanceX) > Math.abs(distanceY);
            } else if(!allowHorizontal && allowVertical) {
                // only vertical scrolling allowed
                return Math.abs(distanceY) > Math.abs(distanceX);
            }

            // allow both directions
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }
}
