/*
 * Saves each set of window insets it receives in onApplyWindowInsets and forwards a copy to every
 * current child. addView then replays the saved insets to each child added afterwards, so children
 * inserted after the first inset pass still receive them.
 */
package live.hatch.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

public class ReapplyWindowInsetsRelativeLayout extends RelativeLayout {
    /**
     * Stays null until insets first arrive; addView skips the dispatch while it is null.
     */
    public WindowInsets lastInsets = null;

    public ReapplyWindowInsetsRelativeLayout(Context context) {
        super(context);
    }

    public ReapplyWindowInsetsRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReapplyWindowInsetsRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ReapplyWindowInsetsRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);

        // Dispatch these insets on to the new child view
        if (lastInsets != null) {
            // Passes the stored object itself, not a copy.
            child.dispatchApplyWindowInsets(lastInsets);
        }
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets newInsets) {
        // Save the insets here
        lastInsets = new WindowInsets(newInsets);

        // Traverse all views contained in this view and dispatch the new insets
        for (int i=0;i<getChildCount();i++) {
            // Each child gets a new copy built from the stored insets.
            getChildAt(i).dispatchApplyWindowInsets(new WindowInsets(lastInsets));
        }

        return lastInsets;
    }
}
