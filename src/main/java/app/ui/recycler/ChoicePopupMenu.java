/*
 * Popup menu that lists a set of choices, marks the current one with a check icon and passes the
 * picked choice to a callback.
 */
package app.ui.recycler;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.util.List;

import live.hatch.R;

import rx.functions.Action1;
import rx.functions.Func1;

public class ChoicePopupMenu<T> extends PopupMenu {
    public ChoicePopupMenu(Context context, View anchor) {
        super(context, anchor);
    }

    public ChoicePopupMenu(Context context, View anchor, int gravity) {
        super(context, anchor, gravity);
    }

    public ChoicePopupMenu(Context context, View anchor, int gravity, int popupStyleAttr, int popupStyleRes) {
        super(context, anchor, gravity, popupStyleAttr, popupStyleRes);
    }

    /**
     * Appends one menu item per choice without clearing the menu, so a second call adds
     * duplicates. If currentChoice is null, no item gets the icon.
     */
    public void showChoices(List<T> choices, T currentChoice, Func1<T, String> textFunc, Action1<T> onSelect) {
        for (final T choice : choices) {
            final MenuItem menuItem = getMenu().add(textFunc.call(choice));
            if (currentChoice != null && currentChoice.equals(choice)) {
                menuItem.setIcon(R.drawable.ic_check_black_24dp);
            }
            menuItem.setOnMenuItemClickListener(item -> {
                onSelect.call(choice);
                // Returning true marks the click as handled.
                return true;
            });
        }
        show();
    }
}
