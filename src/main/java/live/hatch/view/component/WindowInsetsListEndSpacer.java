/*
 * Fills the end of a list with the bottom window inset plus a fixed extra space from the
 * list_end_additional_space dimension. With fitsSystemWindows on, the default inset handling
 * applies the insets as padding; onApplyWindowInsets then sets the layout height to the bottom
 * padding plus additionalSpace and zeroes top and bottom padding, keeping left and right.
 */
package live.hatch.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import live.hatch.R;

public class WindowInsetsListEndSpacer extends FrameLayout {
    public int additionalSpace;

    public WindowInsetsListEndSpacer(Context context) {
        super(context);
        init();
    }

    public WindowInsetsListEndSpacer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WindowInsetsListEndSpacer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public WindowInsetsListEndSpacer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setFitsSystemWindows(true);
        additionalSpace = getContext().getResources().getDimensionPixelOffset(R.dimen.list_end_additional_space);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        WindowInsets newInsets = super.onApplyWindowInsets(insets);

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // E.g. a 48 px bottom inset and 16 px additional space give a height of 64 px.
        layoutParams.height = getPaddingBottom() + additionalSpace;
        setLayoutParams(layoutParams);

        // Top and bottom padding are cleared so the inset counts only once, as height.
        setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);

        return newInsets;
    }
}
