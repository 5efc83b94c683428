/*
 * Constant tag strings that name fragments by app area, such as contacts, settings, game screens
 * and a bottom popup.
 */
package app.activity;

/* Fragment tag names. */
public class FragmentTags {
	public static final String CONTACTS = "contacts";
	public static final String NOTIFICATIONS = "notifications";
	public static final String SETTINGS = "settings";

	public static final String GAME_MENU = "game-menu";
	public static final String GAME_SHARE_CONTROLS = "game-share-controls";
	public static final String MULTIPLAYER_GROUP = "multiplayer-group";

	public static final String BOTTOM_POPUP = "bottom-popup";
}
