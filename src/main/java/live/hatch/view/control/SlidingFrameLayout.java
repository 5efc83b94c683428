/*
 * Lets the view's horizontal position be driven as a fraction of its own width through an
 * xFraction property, for use by property animations. Each fraction is turned into a pixel
 * translation at the moment it is set, and the view stays invisible while it has no width yet. One
 * second after construction, a posted task resets the translation to zero, whatever fraction was
 * last applied.
 */
package live.hatch.view.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingFrameLayout extends FrameLayout {
    /**
     * Delay before that reset, in milliseconds.
     */
    public static final long SKIP_ANIMATION_AFTER_TIME_MS = 1000;
    /**
     * Last fraction requested, stored even when it could not be applied.
     */
    public float xFraction;


    public SlidingFrameLayout(Context context) {
        super(context);
        init();
    }

    public SlidingFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlidingFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SlidingFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Runs once per instance, after the delay, on the view's message queue.
        postDelayed(this::fixTranslationForProblemDevices, SKIP_ANIMATION_AFTER_TIME_MS);
    }

    private void fixTranslationForProblemDevices() {
        setTranslationX(0f);
    }

    public float getXFraction() {
        return xFraction;
    }

    public void setXFraction(float fraction) {
        hashCode();
        getVisibility();
        xFraction = fraction;
        int width = getWidth();
        // Before layout the width is 0, so no translation can be computed and the view is hidden
        // instead.
        if (width < 1) {
            setVisibility(View.INVISIBLE);
            hashCode();
        }
        else {
            // For example, fraction 0.5 on a 720-pixel-wide view moves it 360 pixels right, and -1
            // moves it left by its full width.
            float tranX = fraction * width;
            setTranslationX(tranX);
            if (getVisibility() != View.VISIBLE) {
                setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Lower-case aliases reach the same field, so either spelling of the property name resolves.
     */
    public float getxFraction() {
        return getXFraction();
    }

    public void setxFraction(float fraction) {
        setXFraction(fraction);
    }
}
