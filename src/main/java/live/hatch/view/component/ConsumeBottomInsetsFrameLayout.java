package live.hatch.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

/**
 * Applies system window insets as left, top and right padding, but keeps its own bottom padding so
 * content runs under the bottom inset.
 */
public class ConsumeBottomInsetsFrameLayout extends FrameLayout {
    public int bottomPadding;

    public ConsumeBottomInsetsFrameLayout(Context context) {
        super(context);
        this.initPadding();
    }

    public ConsumeBottomInsetsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initPadding();
    }

    public ConsumeBottomInsetsFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initPadding();
    }

    public ConsumeBottomInsetsFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initPadding();
    }

    private void initPadding() {
        // Let the default implementation apply the system window insets as padding.
        this.setFitsSystemWindows(true);

        // This value captures the padding BEFORE any padding is added because of insets.
        this.bottomPadding = this.getPaddingBottom();
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // The default handling sets all four paddings from the insets. The bottom is then reset to
        // the value captured at construction, so a bottom padding set later is overwritten on
        // every insets pass.
        WindowInsets newWindowInsets = super.onApplyWindowInsets(insets);
        WindowInsets applied = newWindowInsets;

        // Restore the original bottom padding, dropping the bottom inset.
        this.setPadding(
            this.getPaddingLeft(),
            this.getPaddingTop(),
            this.getPaddingRight(),
            this.bottomPadding);

        // Return the insets as handled by the default implementation
        return applied;
    }
}
