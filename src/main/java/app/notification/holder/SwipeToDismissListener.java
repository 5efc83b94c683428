/*
 * Turns touches on an item view into two actions. A tap is passed on to the view's click handling.
 * An upward swipe past a set distance calls onSwipeAway once per gesture. The touch listener feeds
 * every event to a GestureDetector, which is used only to catch single taps, and tracks the swipe
 * itself from the down position.
 */
package app.notification.holder;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import live.hatch.R;

import rx.functions.Action0;

public class SwipeToDismissListener {

    public final Action0 onSwipeAway;
    public final int swipeDistance;
    public float downY;
    private boolean swipedAway;

    public final GestureDetector gestureDetector;

    public SwipeToDismissListener(final View itemView, final Action0 onSwipeAway) {
        this.onSwipeAway = onSwipeAway;
        // The threshold is in pixels, read from a dimension resource so it scales with screen
        // density.
        this.swipeDistance = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.notification_swipe_away_distance);

        gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Needed because the touch listener consumes every event, so the view would not
                // otherwise register clicks.
                itemView.performClick();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });

        itemView.setOnTouchListener((v, event) -> {
            gestureDetector.onTouchEvent(event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = event.getY();
                    swipedAway = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The distance is positive when the finger moves up. With a 48-pixel
                    // threshold, a down at y 200 and a move to y 150 gives 50, which fires the
                    // callback.
                    final float distanceSwiped = downY - event.getY();
                    if (!swipedAway && distanceSwiped >= swipeDistance) {
                        // This runs once per gesture, on the first move event past the threshold.
                        swipedAway = true;
                        this.onSwipeAway.call();
                    }
                    break;
            }
            return true;
        });

    }

}
