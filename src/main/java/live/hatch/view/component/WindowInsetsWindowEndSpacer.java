/*
 * Turns the bottom window inset into the height of a FrameLayout. fitsSystemWindows lets the
 * default inset handling put the insets into padding, then onApplyWindowInsets copies the bottom
 * padding into the layout height and clears top and bottom padding while keeping left and right.
 * No extra space is added on top of the inset.
 */
package live.hatch.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

public class WindowInsetsWindowEndSpacer extends FrameLayout {

    public WindowInsetsWindowEndSpacer(Context context) {
        super(context);
        init();
    }

    public WindowInsetsWindowEndSpacer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WindowInsetsWindowEndSpacer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public WindowInsetsWindowEndSpacer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setFitsSystemWindows(true);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        WindowInsets newInsets = super.onApplyWindowInsets(insets);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Layout params must already exist here, so the view has to be in a parent before insets
        // arrive.
        layoutParams.height = getPaddingBottom();
        setLayoutParams(layoutParams);
        // Bottom padding is cleared so the inset appears only as height.
        setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);
        return newInsets;
    }
}
