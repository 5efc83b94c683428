/*
 * Turns on system-window fitting and records its starting padding in each of its four
 * constructors. On every inset pass the superclass handles the insets first; left, top and right
 * are then restored to the recorded values, discarding those insets. The bottom becomes the
 * recorded bottom plus whatever bottom padding that pass produced, so the bottom inset is added to
 * the declared padding.
 */
package live.hatch.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

public class ConsumeTopInsetsFrameLayout extends FrameLayout {
    /**
     * Set only in initialize, after the super constructor has applied XML padding; nothing updates
     * them later.
     */
    public int savedPaddingLeft;
    public int savedPaddingRight;
    public int savedPaddingTop;
    public int savedPaddingBottom;

    public ConsumeTopInsetsFrameLayout(Context context) {
        super(context);
        initialize();
    }

    public ConsumeTopInsetsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public ConsumeTopInsetsFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public ConsumeTopInsetsFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    private void initialize() {
        setFitsSystemWindows(true);
        savedPaddingLeft = getPaddingLeft();
        savedPaddingRight = getPaddingRight();
        savedPaddingTop = getPaddingTop();
        savedPaddingBottom = getPaddingBottom();
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets windowInsets) {
        // The order matters: the sum below depends on the bottom padding this call has just set.
        windowInsets = super.onApplyWindowInsets(windowInsets);
        int paddingLeft = savedPaddingLeft;
        int paddingTop = savedPaddingTop;
        int paddingRight = savedPaddingRight;
        // With 8 recorded and 24 left by the pass, the result is 32.
        int paddingBottom = savedPaddingBottom + getPaddingBottom();
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        return windowInsets;
    }

}
