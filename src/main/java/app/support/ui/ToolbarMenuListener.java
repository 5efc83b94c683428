/*
 * Callback for toolbar actions: a selected menu item of a given type, or a press on home.
 */
package app.support.ui;

import com.helpshift.support.fragments.HSMenuItemType;

public interface ToolbarMenuListener {
    void onMenuItemSelected(HSMenuItemType item);
    void onHomeClicked();
}
