/*
 * Makes a ViewPager page vertically by swapping each touch's axes before the horizontal paging
 * logic sees it. The page transformer then cancels the horizontal slide and moves pages vertically
 * instead.
 */
package app.ui.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that pages vertically by swapping the touch axes
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        super(context);

        init();
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        setPageTransformer(true, new ZoomPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Changes the event in place, mapping each axis proportionally onto the other. In a 1080 by
     * 1920 view, (0, 1920) becomes (1080, 0), so a vertical drag reads as a horizontal one.
     * Applying it twice restores the original point.
     */
    private MotionEvent swapEventAxes(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();

        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;

        ev.setLocation(newX, newY);

        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = super.onInterceptTouchEvent(swapEventAxes(event));

        // swap the axes back so the event is unchanged for further receivers
        swapEventAxes(event);

        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Not swapped back, since the event ends here.
        return super.onTouchEvent(swapEventAxes(event));
    }

    public class ZoomPageTransformer implements PageTransformer {

        @Override
        public void transformPage(View view, float position) {
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen.
                view.setAlpha(0);

            } else if (position <= 1) { // [-1,1]
                view.setAlpha(1);
                // Cancels the pager's own horizontal offset and moves the page vertically instead.
                // At position 0.5, for example, the page moves left by half its width and down by
                // half its height.
                view.setTranslationX(view.getWidth() * -position);
                view.setTranslationY(position * view.getHeight());
            } else { // (1,+Infinity]
                // This page is way off-screen.
                view.setAlpha(0);
            }
        }
    }
}
