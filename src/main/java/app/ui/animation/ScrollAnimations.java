/*
 * Scrolls a RecyclerView sideways at a steady pace. A linear 0 to 1,000,000 animation over
 * 10,000,000 ms gives 0.1 px per ms, which is 100 px per second. Each frame scrolls by the gain
 * since the last applied value.
 */
package app.ui.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Scroll animations for <code>RecyclerView</code>.
 */

public class ScrollAnimations {
    public static final long DURATION_MS = 10000000L;
    public static final int MAX_SCROLL = 1000000;

    public static Animator createScrollAnimator(RecyclerView recyclerView) {
        ValueAnimator scrollAnimator = ValueAnimator.ofInt(0, MAX_SCROLL);

        // Holds the last applied value in a mutable box that the lambda can capture; after 20 ms
        // the value is 2, so the view scrolls 2 px.
        AtomicInteger scrolled = new AtomicInteger(0);

        scrollAnimator.addUpdateListener(animation -> {
            int current = (Integer) animation.getAnimatedValue();
            int delta = current - scrolled.get();
            // Frames with no whole-pixel gain are skipped, so scrolled never moves backwards.
            if (delta <= 0) {
                return;
            }

            recyclerView.scrollBy(delta, 0);

            scrolled.set(current);
        });

        scrollAnimator.setDuration(DURATION_MS);

        scrollAnimator.setInterpolator(new LinearInterpolator());

        return scrollAnimator;
    }
}
