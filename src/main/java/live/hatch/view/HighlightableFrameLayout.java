/*
 * FrameLayout that adds a custom highlighted state to its drawable state while the highlighted
 * flag is set, so state-list drawables can react to it.
 */
package live.hatch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import live.hatch.R;

public class HighlightableFrameLayout extends FrameLayout {
    public boolean highlighted;

    public HighlightableFrameLayout(Context context) {
        super(context);
    }

    public HighlightableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HighlightableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HighlightableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public final static int[] HIGHLIGHTED_STATE_SET = new int[] {
        R.attr.state_highlighted
    };

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Reserve room for the one extra drawable state we may add
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (highlighted) {
            FrameLayout.mergeDrawableStates(drawableState, HIGHLIGHTED_STATE_SET);
        }

        // Hand back this new, modified array of states
        return drawableState;
    }

    public void setHighlighted(boolean highlighted) {
        // Only stores the flag; drawables see it when the drawable state is next rebuilt through
        // onCreateDrawableState.
        this.highlighted = highlighted;
    }
}
