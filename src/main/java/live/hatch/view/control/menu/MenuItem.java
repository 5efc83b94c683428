package live.hatch.view.control.menu;

import androidx.annotation.ColorInt;

import rx.Observable;
import rx.functions.Action0;

/**
 * Encapsulates a menu item.
 */
public class MenuItem {

	/**
	 * The title of the menu item.
	 */
	public final String title;

	/**
	 * A stream of the number of new items to display in association with the menu item.
	 */
	public final Observable<Integer> newItemsCount;

	/**
	 * The action to call when the menu item is clicked.
	 */
	public final Action0 action;

	/**
	 * The resource identifier of the icon to be displayed.
	 */
	public final int iconResId;

	/**
	 * The style to use.
	 */
	public final Style style;

	/**
	 * An optional color to use to tint the chevron.
	 */
	public final Integer tintColor;

	/**
	 * A color to be used for the background. If null, the default is kept.
	 */
	public final Integer backgroundColor;

	/**
	 * The text color to use. If null, the color of the style is used.
	 */
	public final
	@ColorInt
	Integer textColor;

	/**
	 * An optional foreground gravity for the menu item container.
	 */
	public final
	Integer gravity;

	/**
	 * A set of supported menu styles.
	 */
	public enum Style {

		/**
		 * The standard style.
		 */
		DEFAULT,

		/**
		 * A style that shows the label in the warning color.
		 */
		WARNING
	}

	/**
	 * Creates a new menu item.
	 *
	 * @param title  The title of the menu item.
	 * @param action The action to call when the menu item is clicked.
	 */
	public MenuItem(final String title, final Action0 action) {
		// An icon id of 0 means no icon, and the holder then hides the icon view.
		this(title, action, 0);
	}

	/**
	 * Creates a new menu item.
	 *
	 * @param title  The title of the menu item.
	 * @param action The action to call when the menu item is clicked.
	 * @param iconR  The resource identifier of the icon to be displayed.
	 */
	public MenuItem(final String title, final Action0 action, final int iconR) {
		// Defaults to a stream holding a single count of 0.
		this(title, action, iconR, Observable.just(0));
	}

	/**
	 * Creates a new menu item.
	 *
	 * @param title         The title of the menu item.
	 * @param action        The action to call when the menu item is clicked.
	 * @param iconResId     The resource identifier of the icon to be displayed.
	 * @param newItemsCount  A stream of the number of new items to display in association with the menu item.
	 */
	public MenuItem(final String title, final Action0 action, final int iconResId,
				 final Observable<Integer> newItemsCount) {
		// Uses the DEFAULT style.
		this(title, action, iconResId, newItemsCount, Style.DEFAULT);
	}

	/**
	 * Creates a new menu item.
	 *
	 * @param title         The title of the menu item.
	 * @param action        The action to call when the menu item is clicked.
	 * @param iconResId     The resource identifier of the icon to be displayed.
	 * @param newItemsCount  A stream of the number of new items to display in association with the menu item.
	 * @param style         The style to use for the menu item.
	 */
	public MenuItem(final String title, final Action0 action, final int iconResId,
					final Observable<Integer> newItemsCount, final Style style) {
		// Passes no chevron tint.
		this(title, action, iconResId, newItemsCount, style, null);
	}

	/**
	 * Creates a new menu item.
	 *
	 * @param title         The title of the menu item.
	 * @param action        The action to call when the menu item is clicked.
	 * @param iconResId     The resource identifier of the icon to be displayed.
	 * @param newItemsCount  A stream of the number of new items to display in association with the menu item.
	 * @param style         The style to use for the menu item.
	 * @param tintColor     An optional color to use to tint the chevron.
	 */
	public MenuItem(final String title, final Action0 action, final int iconResId,
					final Observable<Integer> newItemsCount, final Style style, final Integer tintColor) {
		// Passes nulls, so the background and gravity are left unchanged and the text color comes
		// from the style.
		this(title, action, iconResId, newItemsCount, style, tintColor, null, null, null);
	}

	/**
	 * Creates a new menu item.
	 *
	 * @param title             The title of the menu item.
	 * @param action            The action to call when the menu item is clicked.
	 * @param iconResId         The resource identifier of the icon to be displayed.
	 * @param newItemsCount     A stream of the number of new items to display in association with the menu item.
	 * @param style             The style to use for the menu item.
	 * @param tintColor         An optional color to use to tint the chevron.
	 * @param backgroundColor   A color to be used for the background. If null, the default is kept.
	 * @param textColor         The text color to use. If null, the color of the style is used.
	 * @param gravity           An optional foreground gravity for the menu item container. May be null.
	 */
	public MenuItem(final String title, final Action0 action, final int iconResId, final Observable<Integer> newItemsCount,
				 final Style style, final Integer tintColor, final Integer backgroundColor, final Integer textColor,
				 final
				 Integer gravity) {
		// No value is checked here. A null tint, background or gravity makes the holder skip that
		// property. A null text color makes the holder use the style's color instead.
		this.title = title;
		this.newItemsCount = newItemsCount;
		this.action = action;
		this.iconResId = iconResId;
		this.style = style;
		this.tintColor = tintColor;
		this.backgroundColor = backgroundColor;
		this.textColor = textColor;
		this.gravity = gravity;
	}

	/**
	 * Gets the menu item title.
	 *
	 * @return Returns the display title.
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Gets the icon display resource identifier.
	 *
	 * @return Returns the icon resource identifier.
	 */
	public int getIconResId() {
		return iconResId;
	}

	/**
	 * Gets the new items display stream.
	 *
	 * @return Returns the new items stream.
	 */
	public Observable<Integer> getNewItemsCount() {
		return newItemsCount;
	}

	/**
	 * Gets the action to run when the menu item is clicked.
	 *
	 * @return Returns an {@link Action0} to run.
	 */
	public Action0 getAction() {
		return action;
	}

	/**
	 * Gets the menu item style.
	 *
	 * @return Returns an enumeration representing the menu item style.
	 */
	public Style getStyle() {
		return style;
	}

	/**
	 * Gets an optional color to use to tint the chevron.
	 *
	 * @return Returns the optional color or null.
	 */
	public Integer getTintColor() {
		return tintColor;
	}

	/**
	 * Gets a color to be used for the background.
	 *
	 * @return Returns the desired background color or null if no value has been specified.
	 */
	public Integer getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * Gets the text color to use.
	 *
	 * @return Returns the desired text color or null if none has been specified.
	 */
	public
	@ColorInt
	Integer getTextColor() {
		return textColor;
	}

	/**
	 * Gets the optional foreground gravity for the menu item container.
	 *
	 * @return Gets the gravity or null if no value has been specified.
	 */
	public
	Integer getGravity() {
		return gravity;
	}
}
