package live.hatch.view.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The bottom popups' frame (dialog_bottom_popup.xml) and the TV game menu (tv_overlay_game_menu.xml).
 * Each is drawn in the activity's window over the page, whose views stay focusable under it.
 */
public class BottomPopupLayout extends LinearLayout {

    public BottomPopupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Focus may only move between the popup's own views
    @Override
    public View focusSearch(View focused, int direction) {
        // When nothing lies in that direction inside the popup, focus stays where it is.
        View next = FocusFinder.getInstance().findNextFocus(this, focused, direction);
        return (next != null) ? next : focused;
    }
}
