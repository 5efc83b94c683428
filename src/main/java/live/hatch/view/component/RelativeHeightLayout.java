/*
 * Makes a RelativeLayout whose height follows its width: onMeasure first measures normally, then,
 * when heightRatio is nonzero, measures again with an exact height equal to the measured width
 * times the ratio. The ratio comes from the first attribute of the RelativeHeightLayout styleable
 * or from setHeightRatio, and 0 keeps normal measuring.
 */
package live.hatch.view.component;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import live.hatch.R;

public class RelativeHeightLayout extends RelativeLayout  {
    /**
     * Height divided by width; 0 turns the resizing off.
     */
    public float heightRatio = 0;

    public RelativeHeightLayout(Context context) {
        super(context);
    }

    public RelativeHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public RelativeHeightLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RelativeHeightLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        final TypedArray array = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.RelativeHeightLayout,
                0, 0);

        try {
            this.heightRatio = array.getFloat(0, 0);
        } finally {
            array.recycle();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This first pass is needed to learn the width the parent allows before the height can be
        // derived from it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int newHeight = heightMeasureSpec;
        if (heightRatio != 0) {
            int finalWidth = getMeasuredWidth();
            // E.g. a measured width of 400 px and a ratio of 0.5625 give round(225.0) = 225 px.
            int finalHeight = Math.round(finalWidth * heightRatio);
            newHeight = MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY);
        }
        // Measures a second time so children lay out against the derived height; with ratio 0 this
        // repeats the first pass with the same specs.
        super.onMeasure(widthMeasureSpec, newHeight);
    }

    public void setHeightRatio(float width) {
        this.heightRatio = width;
        // Triggers a fresh measure pass so the stored ratio takes effect.
        requestLayout();
    }
}
