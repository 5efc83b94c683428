package live.hatch.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.viewpager.widget.ViewPager;

/**
 * Remembers the last window insets it received and dispatches them to every child, also to
 * children added later.
 */
public class ReapplyWindowInsetsViewPager extends ViewPager {
    public WindowInsets lastInsets = null;

    public ReapplyWindowInsetsViewPager(Context context) {
        super(context);
    }

    public ReapplyWindowInsetsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Pages are added through addView, so a page created later still gets the saved insets, if
        // any have arrived.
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
            // A copy per page, so one page consuming insets leaves the others and lastInsets
            // unchanged.
            getChildAt(i).dispatchApplyWindowInsets(new WindowInsets(lastInsets));
        }

        return lastInsets;
    }
}
