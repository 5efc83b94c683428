/*
 * A blank view that turns the top window inset into its own height. With fitsSystemWindows on, the
 * default inset handling applies the insets as padding, and onApplyWindowInsets copies the top
 * padding into the layout height and then clears all padding. On TV devices the height is left as
 * it is and only the padding is cleared.
 */
package live.hatch.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import app.util.DeviceInfo;

public class TopInsetsSpace extends View {

    public TopInsetsSpace(Context context) {
        super(context);
        init();
    }

    public TopInsetsSpace(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopInsetsSpace(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TopInsetsSpace(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setFitsSystemWindows(true);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        WindowInsets newInsets = super.onApplyWindowInsets(insets);

        if (!DeviceInfo.isTv(getContext())) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // Layout params must already be set, as they are once the view sits in a parent.
            layoutParams.height = getPaddingTop();
            setLayoutParams(layoutParams);
        }

        // Padding is cleared so the inset shows only as height, not as both height and padding.
        setPadding(0, 0, 0, 0);

        return newInsets;
    }

}
