/*
 * Saves the four paddings it had at construction and turns on system-window fitting. After each
 * inset pass, left, top and right go back to the saved values, so those insets are dropped. The
 * bottom is the saved bottom plus the bottom padding the superclass pass just left, so the bottom
 * inset is kept on top of the declared padding. Only three constructors exist, unlike the sibling
 * layouts.
 */
package live.hatch.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowInsets;

import androidx.constraintlayout.widget.ConstraintLayout;

public class ConsumeTopInsetsConstraintLayout extends ConstraintLayout {
    /**
     * Captured once in initialize and never updated, so any padding set later is replaced on the
     * next inset pass.
     */
    public int savedPaddingLeft;
    public int savedPaddingRight;
    public int savedPaddingTop;
    public int savedPaddingBottom;

    public ConsumeTopInsetsConstraintLayout(Context context) {
        super(context);
        initialize();
    }

    public ConsumeTopInsetsConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public ConsumeTopInsetsConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        setFitsSystemWindows(true);

        this.savedPaddingLeft = getPaddingLeft();
        this.savedPaddingRight = getPaddingRight();
        this.savedPaddingTop = getPaddingTop();
        this.savedPaddingBottom = getPaddingBottom();
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets windowInsets) {
        // Must run first: getPaddingBottom below reads the padding this pass leaves behind.
        windowInsets = super.onApplyWindowInsets(windowInsets);
        int paddingLeft = this.savedPaddingLeft;
        int paddingTop = this.savedPaddingTop;
        int paddingRight = this.savedPaddingRight;
        // Example: saved bottom 16 and the pass leaves 48, so the bottom padding becomes 64.
        int paddingBottom = this.savedPaddingBottom + getPaddingBottom();
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        return windowInsets;
    }

}
