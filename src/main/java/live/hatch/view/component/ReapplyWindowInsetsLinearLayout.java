package live.hatch.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.LinearLayout;

/**
 * Remembers the last window insets it received and dispatches them to every child, also to
 * children added later.
 */
public class ReapplyWindowInsetsLinearLayout extends LinearLayout {
    public WindowInsets lastInsets = null;

    public ReapplyWindowInsetsLinearLayout(Context context) {
        super(context);
    }

    public ReapplyWindowInsetsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReapplyWindowInsetsLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ReapplyWindowInsetsLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The child is attached first, then it receives the saved insets. Nothing is sent while
        // lastInsets is still null.
        super.addView(child, index, params);

        // Dispatch these insets on to the new child view
        if (lastInsets != null) {
            child.dispatchApplyWindowInsets(lastInsets);
        }
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets newInsets) {
        // Save the insets here
        lastInsets = new WindowInsets(newInsets);

        // Traverse all views contained in this view and dispatch the new insets
        for (int i=0;i<getChildCount();i++) {
            // A separate copy per child keeps one child's consumption away from its siblings and
            // from lastInsets.
            getChildAt(i).dispatchApplyWindowInsets(new WindowInsets(lastInsets));
        }

        return lastInsets;
    }
}
