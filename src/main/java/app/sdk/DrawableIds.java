package app.sdk;

import live.hatch.R;

/**
 * Drawables of the support message bubbles and buttons.
 */
public final class DrawableIds {

    public static final int hs__button_with_border = R.drawable.hs__button_with_border;
    public static final int hs__chat_bubble_admin = R.drawable.hs__chat_bubble_admin;
    public static final int hs__chat_bubble_rounded = R.drawable.hs__chat_bubble_rounded;
}
