// Stand-in for Helpshift's HSMenuItemType (Helpshift support SDK, served only in a far older
// version): the menu items of the support screens.
package com.helpshift.support.fragments;

public enum HSMenuItemType {
    SCREENSHOT_ATTACHMENT,
    START_NEW_CONVERSATION
}
