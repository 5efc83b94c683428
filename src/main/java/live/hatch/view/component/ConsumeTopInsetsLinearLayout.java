/*
 * Turns on system-window fitting and, after each inset pass, forces the top padding to zero while
 * leaving left, right and bottom as the superclass pass set them. Nothing is saved at
 * construction, so the current padding is the only source for the kept sides.
 */
package live.hatch.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.LinearLayout;

public class ConsumeTopInsetsLinearLayout extends LinearLayout {
    public ConsumeTopInsetsLinearLayout(Context context) {
        super(context);
        initialize();
    }

    public ConsumeTopInsetsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public ConsumeTopInsetsLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public ConsumeTopInsetsLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    private void initialize() {
        setFitsSystemWindows(true);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets windowInsets) {
        // Runs first so the three sides read below already reflect this inset pass.
        windowInsets = super.onApplyWindowInsets(windowInsets);
        int paddingLeft = getPaddingLeft();
        // Drops both the top inset and any declared top padding.
        int paddingTop = 0;
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        return windowInsets;
    }

}
