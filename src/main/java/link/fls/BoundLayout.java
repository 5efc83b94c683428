/*
 * Measures a FrameLayout whose size is clamped by optional max and min widths and heights read
 * from XML attributes. For a wrap-content dimension, onMeasure first measures each child and takes
 * the largest child size plus its margins; for any other dimension it takes the size from the
 * incoming spec. It then swaps in a clamped spec and lets FrameLayout do the real measuring of the
 * children.
 */
package link.fls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BoundLayout extends FrameLayout {
    /**
     * Pixel bounds where -1 means the attribute was absent, so that bound is skipped; being
     * public, they can be changed before the next measure pass.
     */
    public int maxWidth, maxHeight, minWidth, minHeight;

    public BoundLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BoundLayout);
        try {
            maxWidth = a.getDimensionPixelSize(R.styleable.BoundLayout_maxWidth, -1);
            maxHeight = a.getDimensionPixelSize(R.styleable.BoundLayout_maxHeight, -1);
            minWidth = a.getDimensionPixelSize(R.styleable.BoundLayout_minWidth, -1);
            minHeight = a.getDimensionPixelSize(R.styleable.BoundLayout_minHeight, -1);
        } finally {
            // Recycled in finally so the TypedArray is released even when reading a dimension
            // throws.
            a.recycle();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wrap-content dimensions are measured from the children, margins included
        boolean widthToFit = getLayoutParams().width == LayoutParams.WRAP_CONTENT;
        boolean heightToFit = getLayoutParams().height == LayoutParams.WRAP_CONTENT;
        // A non-wrap dimension keeps the spec size, since the loop below only updates the
        // dimensions that wrap their content.
        int measuredWidth = widthToFit ? 0 : MeasureSpec.getSize(widthMeasureSpec),
                measuredHeight = heightToFit ? 0 : MeasureSpec.getSize(heightMeasureSpec);
        if (widthToFit || heightToFit) {
            for (int i = 0; i < getChildCount(); ++i) {
                View v = getChildAt(i);
                measureChild(v, widthMeasureSpec, heightMeasureSpec);
                // Margins count toward the fitted size, e.g. a 100 px child with 8 px margins on
                // each side needs 116 px.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                if (widthToFit) {
                    measuredWidth = Math.max(measuredWidth, params.leftMargin + params.rightMargin + v.getMeasuredWidth());
                }
                if (heightToFit) {
                    measuredHeight = Math.max(measuredHeight, params.topMargin + params.bottomMargin + v.getMeasuredHeight());
                }
            }
        }

        // Max is checked before min, so max wins when both apply. A max keeps the original mode, and a
        // min is made exact.
        // With maxWidth 300 and content of 450, the spec becomes 300 px.
        if (maxWidth != -1 && maxWidth < measuredWidth) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.getMode(widthMeasureSpec));
        } else if (minWidth != -1 && minWidth > measuredWidth) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(minWidth, MeasureSpec.EXACTLY);
        }
        if (maxHeight != -1 && maxHeight < measuredHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.getMode(heightMeasureSpec));
        } else if (minHeight != -1 && minHeight > measuredHeight) {
            // With minHeight 200 and children measuring 120, the spec becomes exactly 200 px.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(minHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
