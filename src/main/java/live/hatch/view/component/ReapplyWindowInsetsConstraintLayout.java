package live.hatch.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Remembers the last window insets it received and dispatches them to every child, also to
 * children added later.
 */
public class ReapplyWindowInsetsConstraintLayout extends ConstraintLayout {
    public WindowInsets lastInsets = null;

    public ReapplyWindowInsetsConstraintLayout(Context context) {
        super(context);
    }

    public ReapplyWindowInsetsConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReapplyWindowInsetsConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The child is attached first, then it gets the saved insets. Children added before any
        // insets arrive get nothing until the next onApplyWindowInsets.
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
            // Each child gets its own copy, so one child consuming insets leaves siblings and
            // lastInsets unchanged.
            getChildAt(i).dispatchApplyWindowInsets(new WindowInsets(lastInsets));
        }

        return lastInsets;
    }
}
