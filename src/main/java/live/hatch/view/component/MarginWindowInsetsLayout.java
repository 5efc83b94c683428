/*
 * A view that opts into fitting system windows, so the framework first applies the window insets
 * as padding. That padding is then moved into the layout margins and reset, which shifts the whole
 * view by the insets instead of padding its content. Example: a top inset of 24 px becomes padding
 * top 24, then topMargin 24 with padding 0.
 */
package live.hatch.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

public class MarginWindowInsetsLayout extends View {

    public MarginWindowInsetsLayout(Context context) {
        super(context);
        initFitsSystemWindows();
    }

    public MarginWindowInsetsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFitsSystemWindows();
    }

    public MarginWindowInsetsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFitsSystemWindows();
    }

    public MarginWindowInsetsLayout(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes
    ) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initFitsSystemWindows();
    }

    private void initFitsSystemWindows() {
        setFitsSystemWindows(true);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        WindowInsets applied = super.onApplyWindowInsets(insets);

        // The cast requires a parent that supplies MarginLayoutParams. Any other parent makes it
        // throw ClassCastException.
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) getLayoutParams();

        // copy the padding values into margin, then reset padding
        margins.setMarginStart(getPaddingStart());
        margins.setMarginEnd(getPaddingEnd());
        margins.topMargin = getPaddingTop();
        margins.bottomMargin = getPaddingBottom();
        // Reassigning the params requests a new layout with the updated margins.
        setLayoutParams(margins);
        setPadding(0, 0, 0, 0);

        return applied;
    }
}
