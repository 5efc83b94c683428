/*
 * Gathers resource ids from the app's generated R class under one name for the support screens.
 * Each constant is an id, not a color or a view.
 */
package app.helpshift.sdk;

import live.hatch.R;

/**
 * Theme attributes and view ids the support screens use.
 */
public final class ResourceIds {

    /**
     * Values from R.attr are theme attributes that must be resolved against a theme. Those from
     * R.id are view ids that are looked up in a layout.
     */
    public static final int colorAccent = R.attr.colorAccent;
    public static final int hs__chatBubbleAdminBackgroundColor = R.attr.hs__chatBubbleAdminBackgroundColor;
    public static final int hs__chatBubbleMediaBackgroundColor = R.attr.hs__chatBubbleMediaBackgroundColor;
    public static final int hs__footerPromptBackground = R.attr.hs__footerPromptBackground;
    public static final int hs__messageText = R.id.hs__messageText;
    public static final int hs__searchHighlightColor = R.attr.hs__searchHighlightColor;
    public static final int hs__sendMessageBtn = R.id.hs__sendMessageBtn;
    public static final int relativeLayout1 = R.id.relativeLayout1;
    public static final int scroll_jump_button = R.id.scroll_jump_button;
}
