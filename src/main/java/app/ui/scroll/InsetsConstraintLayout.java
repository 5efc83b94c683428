/*
 * ConstraintLayout that pads its content for system window insets on every side but the bottom.
 */
package app.ui.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowInsets;

import androidx.constraintlayout.widget.ConstraintLayout;

public class InsetsConstraintLayout extends ConstraintLayout {

    public InsetsConstraintLayout(Context context) {
        super(context);

        initInsets();
    }

    public InsetsConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initInsets();
    }

    public InsetsConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initInsets();
    }

    private void initInsets() {
        // With fitsSystemWindows set, the superclass call applies the insets as padding.
        setFitsSystemWindows(true);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        WindowInsets result = super.onApplyWindowInsets(insets);

        // Only bottom padding is removed after the insets are applied; top and side padding stay.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), 0);

        return result;
    }
}
