/*
 * Draws its own background and children everywhere except over a sibling view chosen by an XML
 * attribute, leaving a rectangular hole there. The sibling's id is read from attributes, looked up
 * in the parent when attached, and its current bounds are clipped out on every draw.
 */
package app.ui.scroll;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import live.hatch.R;

/**
 * Layout that only draws in the area surrounding another view
 */
public class SurroundingViewLayout extends FrameLayout {

    private Rect contentBounds = new Rect();
    private View contentView;
    /**
     * 0 means no view to draw around, in which case draw behaves like a plain FrameLayout.
     */
    private int contentViewId;

    public SurroundingViewLayout(Context context) {
        super(context);

        contentViewId = 0;
    }

    public SurroundingViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(attrs, 0, 0);
    }

    public SurroundingViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(attrs, defStyleAttr, 0);
    }

    public SurroundingViewLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        readAttributes(attrs, defStyleAttr, defStyleRes);
    }

    private void readAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.SurroundingView, defStyleAttr, defStyleRes);

        try {
            // id of the view to draw around
            contentViewId = a.getResourceId(0, 0);
        } finally {
            a.recycle();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (contentViewId != 0) {
            // Looked up in the parent, so the target must be a sibling or another descendant of
            // the same parent.
            contentView = ((View) getParent()).findViewById(contentViewId);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (contentView == null) {
            super.draw(canvas);
            return;
        }
        // These bounds are in the parent's coordinates and are used directly on this canvas, so
        // they line up only when this layout sits at the parent's origin.
        contentBounds.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(),
                contentView.getBottom());
        int width = canvas.getWidth();


        canvas.save();

        // apply clipping
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The content view's bounds are cut out of the clip, leaving a hole over it.
            canvas.clipRect(contentBounds, Region.Op.DIFFERENCE);
        } else {
            // Before P the hole is built as the union of four bands. For a 1080 by 1920 canvas and
            // bounds (100,200,500,600) these are top 0..200 full width, left 0..100 and right
            // 500..1080 for rows 200..600, and bottom 600..1920 full width.
            canvas.clipRect(0, 0, width, contentBounds.top);
            canvas.clipRect(0, contentBounds.top, contentBounds.left, contentBounds.bottom, Region.Op.UNION);
            canvas.clipRect(contentBounds.right, contentBounds.top, width, contentBounds.bottom,
                    Region.Op.UNION);
            canvas.clipRect(0, contentBounds.bottom, width, canvas.getHeight(), Region.Op.UNION);
        }

        super.draw(canvas);


        canvas.restore();
    }

}
