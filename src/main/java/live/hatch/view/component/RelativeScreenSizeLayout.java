/*
 * Sizes a FrameLayout from the screen: readAttributes loads widthRatio and heightRatio and records
 * the display size in pixels, and onMeasure then fixes the width to a fraction of the screen width
 * and the height to a fraction of that width. A ratio of 0 leaves that dimension to the parent's
 * measure spec. setWidthToScreenRatio changes only the width ratio and asks for a new layout.
 */
package live.hatch.view.component;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import live.hatch.R;

public class RelativeScreenSizeLayout extends FrameLayout {
    public float widthRatio = 0;
    public float heightRatio = 0;
    /**
     * Filled only by readAttributes, so only the constructors that take an AttributeSet set the
     * screen size.
     */
    public int screenWidth;
    public int screenHeight;

    public RelativeScreenSizeLayout(Context context) {
        super(context);
    }

    public RelativeScreenSizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public RelativeScreenSizeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RelativeScreenSizeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        final TypedArray array = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.RelativeScreenSizeLayout,
                0, 0);

        try {
            this.widthRatio = array.getFloat(1, 0);
            // Index 1 is read as the width ratio and index 0 as the height ratio.
            this.heightRatio = array.getFloat(0, 0);
        } finally {
            array.recycle();
        }

        // The context is cast to Activity to reach its WindowManager, so the view must be inflated
        // with an Activity context or the cast throws ClassCastException.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) getContext())
                .getWindowManager()
                .getDefaultDisplay()
                .getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int newWidth = widthMeasureSpec;
        if (widthRatio != 0) {
            // E.g. a 1080 px wide screen and a ratio of 0.5 give an exact width of 540 px.
            int finalWidth = Math.round(screenWidth * widthRatio);
            newWidth = MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY);
        }

        int newHeight = heightMeasureSpec;
        if (heightRatio != 0) {
            // When widthRatio is 0 this is the size from the parent's spec, so the height then
            // follows the parent's width instead of the screen.
            int currentWidth = MeasureSpec.getSize(newWidth);
            // E.g. 540 px wide with a height ratio of 0.75 gives 405 px.
            int finalHeight = Math.round(currentWidth * heightRatio);
            newHeight = MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY);
        }

        // Measures again with the derived specs so children lay out against these sizes.
        super.onMeasure(newWidth, newHeight);
    }

    public void setWidthToScreenRatio(float width) {
        this.widthRatio = width;
        requestLayout();
    }
}
