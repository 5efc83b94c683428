/*
 * Makes a RelativeLayout whose width follows its height: onMeasure measures once to learn the
 * height, then, when widthRatio is nonzero, measures again with an exact width equal to that
 * height times the ratio. The ratio is read from the first attribute of the RelativeWidthLayout
 * styleable or set through setWidthRatio; 0 keeps normal measuring.
 */
package live.hatch.view.component;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import live.hatch.R;

public class RelativeWidthLayout extends RelativeLayout  {
    /**
     * Width divided by height; 0 turns the resizing off.
     */
    public float widthRatio = 0;

    public RelativeWidthLayout(Context context) {
        super(context);
    }

    public RelativeWidthLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public RelativeWidthLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RelativeWidthLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        final TypedArray array = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.RelativeWidthLayout,
                0, 0);

        try {
            this.widthRatio = array.getFloat(0, 0);
        } finally {
            array.recycle();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int newWidth = widthMeasureSpec;
        if (widthRatio != 0) {
            int finalHeight = getMeasuredHeight();
            // E.g. a measured height of 300 px and a ratio of 1.5 give an exact width of 450 px.
            int finalWidth = Math.round(finalHeight * widthRatio);
            newWidth = MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY);
        }
        // The height spec is passed through unchanged; only the width is forced.
        super.onMeasure(newWidth, heightMeasureSpec);
    }

    public void setWidthRatio(float width) {
        this.widthRatio = width;
        // Triggers a fresh measure pass so the new ratio takes effect.
        requestLayout();
    }
}
