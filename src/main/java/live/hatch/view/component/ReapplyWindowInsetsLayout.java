/*
 * Keeps a copy of the latest window insets and passes them on to the children, both when new
 * insets arrive in onApplyWindowInsets and when a child is added later through addView, so a late
 * child still gets the current insets. debugName comes from the first attribute of the
 * ReapplyWindowInsetsLayout styleable or from setDebugName, and gates a message string in both
 * callbacks.
 */
package live.hatch.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import live.hatch.R;

/**
 * Remembers the last window insets it received and dispatches them to every child, also to
 * children added later.
 */
public class ReapplyWindowInsetsLayout extends FrameLayout {
    /**
     * Null until the first onApplyWindowInsets call; while null, addView dispatches nothing to new
     * children.
     */
    public WindowInsets lastInsets = null;
    /**
     * Can become null when the attribute is absent, since TypedArray.getString returns null then;
     * TextUtils.isEmpty treats null as empty.
     */
    public String debugName = "";

    public ReapplyWindowInsetsLayout(Context context) {
        // No AttributeSet here, so debugName keeps its empty default.
        super(context);
    }

    public ReapplyWindowInsetsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public ReapplyWindowInsetsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    public ReapplyWindowInsetsLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs);
    }

    public static final String TAG = "ReapplyWindowInsetsL";

    private void readAttributes(AttributeSet attrs) {
        final TypedArray array = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.ReapplyWindowInsetsLayout,
                0, 0);

        try {
            // Index 0 of the styleable array is read as the name; recycle in finally releases the
            // array even if the read throws.
            this.debugName = array.getString(0);
        } finally {
            array.recycle();
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (!TextUtils.isEmpty(debugName)) {
            String message = debugName + ": addView and apply insets=" + lastInsets;
        }
        // Dispatch these insets on to the new child view
        if (lastInsets != null) {
            // The stored object itself is passed here, while onApplyWindowInsets gives each child
            // a fresh copy.
            child.dispatchApplyWindowInsets(lastInsets);
        }
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets newInsets) {
        if (!TextUtils.isEmpty(debugName)) {
            String message = debugName + ": onApplyWindowInsets insets=" + newInsets;
        }
        // Save the insets here
        lastInsets = new WindowInsets(newInsets);

        // Traverse all views contained in this view and dispatch the new insets
        for (int i=0;i<getChildCount();i++) {
            // Each child gets its own copy built from lastInsets rather than the stored object.
            getChildAt(i).dispatchApplyWindowInsets(new WindowInsets(lastInsets));
        }

        // Returns the saved copy without consuming anything, rather than the incoming object.
        return lastInsets;
    }

    public void setDebugName(String debugName) {
        // Only affects the message strings, so no layout is requested.
        this.debugName = debugName;
    }
}
