/*
 * Draws a horizontal row of indicator views, one per sequence item, and marks one of them as
 * activated to show the current position. setCount builds the row and selects the first view;
 * select then moves the activated state from the old child to the new one.
 */
package live.hatch.sequence;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import live.hatch.R;

/**
 * A row of indicator views showing the position within the sequence items.
 */

public class SequenceIndicator extends LinearLayout {

    /**
     * -1 means nothing is selected yet, so select skips deactivating an old child.
     */
    public int selectedIndex = -1;

    public SequenceIndicator(Context context) {
        super(context);
        init();
    }

    public SequenceIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SequenceIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SequenceIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);

        if (isInEditMode()) {
            setCount(3);
        }
    }

    /**
     * Adds count inflated views to the row; each one but the last gets an end margin, so gaps
     * appear only between views. With count 3, views 0 and 1 get the margin and view 2 does not.
     */
    public void setCount(int count) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int horizontalMargin = getResources().getDimensionPixelOffset(R.dimen.global_margin);

        for (int i = 0; i < count; i++) {
            View indicatorView = inflater.inflate(R.layout.sequence_indicator, this, false);

            if (i < (count - 1)) {
                ViewGroup.MarginLayoutParams layoutParams
                        = (ViewGroup.MarginLayoutParams) indicatorView.getLayoutParams();
                layoutParams.setMarginEnd(horizontalMargin);
                indicatorView.setLayoutParams(layoutParams);
            }

            addView(indicatorView);
        }

        select(0);
    }

    public void select(int newSelectedIndex) {
        // Reselecting the current index does nothing.
        if (newSelectedIndex == selectedIndex) {
            return;
        }

        if (selectedIndex >= 0) {
            getChildAt(selectedIndex).setActivated(false);
        }

        getChildAt(newSelectedIndex).setActivated(true);
        selectedIndex = newSelectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
