/*
 * An image view that reads optional XML attributes for an enlarged touch area and a
 * height-to-width ratio, then applies the ratio while measuring. The touch area is set up once
 * through ViewUtils.expandTouchArea. The global layout listener it returns is kept so it can be
 * removed when the view leaves the window.
 */
package live.hatch.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatImageView;

import live.hatch.R;
import app.ui.recycler.ViewUtils;

public class ExtendedImageView extends AppCompatImageView {

    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Height as a multiple of width, where 0 leaves the measured size alone. The Context-only
     * constructor reads no attributes, so the ratio stays 0 there.
     */
    public float aspectRatio = 0.0f;

    public ExtendedImageView(Context context) {
        super(context);
    }

    public ExtendedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public ExtendedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {

        TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs,
                R.styleable.ExtendedImageView, 0, 0);

        try {

            // Values are read by position in the ExtendedImageView styleable array. An unset
            // offset or target defaults to 0.
            int x = ta.getDimensionPixelOffset(2, 0);

            int y = ta.getDimensionPixelOffset(3, 0);

            int target = ta.getResourceId(1, 0);

            layoutListener = ViewUtils.expandTouchArea(this, target, x, y);

            aspectRatio = ta.getFloat(0, 0.0f);

        } finally {
            ta.recycle();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        layoutListener = null;
        super.onDetachedFromWindow();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (aspectRatio != 0.0f) {
            // For example, a measured width of 400 with a ratio of 0.5 gives a height of 200, and
            // the width itself is kept.
            int newHeight = Math.round(getMeasuredWidth() * aspectRatio);
            setMeasuredDimension(getMeasuredWidth(), newHeight);
        }
    }
}
