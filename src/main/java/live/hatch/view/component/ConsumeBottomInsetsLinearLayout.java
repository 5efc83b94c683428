/*
 * Enables system-window fitting and, after each inset pass, puts back the bottom padding captured
 * at construction. Left, top and right keep whatever the superclass pass left, so only the bottom
 * side ignores the insets.
 */
package live.hatch.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.LinearLayout;

public class ConsumeBottomInsetsLinearLayout extends LinearLayout {
    /**
     * Bottom padding read once at construction, after any XML padding has been applied; each inset
     * pass writes it back, overwriting any later bottom padding change.
     */
    public int bottomPadding;

    public ConsumeBottomInsetsLinearLayout(Context context) {
        super(context);
        initialize();
    }

    public ConsumeBottomInsetsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public ConsumeBottomInsetsLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public ConsumeBottomInsetsLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    private void initialize() {
        setFitsSystemWindows(true);
        // Runs after the super constructor, so getPaddingBottom already includes padding from
        // attributes or style.
        this.bottomPadding = getPaddingBottom();
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets windowInsets) {
        // The superclass runs first so that the final setPadding below overrides whatever padding
        // it applied.
        windowInsets = super.onApplyWindowInsets(windowInsets);
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        // The bottom inset is not added here; the result is always the saved value, for example 12
        // stays 12 even with a large bottom inset.
        int paddingBottom = this.bottomPadding + 0;
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        return windowInsets;
    }
}
