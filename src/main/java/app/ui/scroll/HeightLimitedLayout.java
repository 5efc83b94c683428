/*
 * Relative layout that caps its own height at a maxHeight read from XML attributes. A value of 0
 * means no cap.
 */
package app.ui.scroll;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import live.hatch.R;

public class HeightLimitedLayout extends RelativeLayout {

    public int maxHeight;

    public HeightLimitedLayout(Context context) {
        super(context);
        readAttributes(context, null, 0, 0);
    }

    public HeightLimitedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
    }

    public HeightLimitedLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle, 0);
    }

    public HeightLimitedLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        // Without attributes maxHeight stays 0, so a layout built from code has no cap unless the
        // field is set.
        if (attrs == null) return;
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.LimitRecyclerViewHeightLayout, defStyleAttr, defStyleRes);
        try {
            // Index 0 is the only attribute read from this styleable, returned in pixels.
            maxHeight = a.getDimensionPixelSize(0,0);
        }finally{
            a.recycle();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int measuredHeight = getMeasuredHeight();
        if(maxHeight > 0 && measuredHeight > maxHeight){
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST));
        }
    }
}
