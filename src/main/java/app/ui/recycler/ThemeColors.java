/*
 * Maps a theme type to color resource ids for the active highlight, the highlight and the text,
 * and reads the theme type from a view's styled attributes; LIGHT gets its own colors and every
 * other value gets the dark-theme colors.
 */
package app.ui.recycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import live.hatch.R;
import live.hatch.view.ThemeType;


public class ThemeColors {
	/**
	 * themeType must not be null here and in the two methods below, since switching on null throws
	 * NullPointerException.
	 */
	public static int getActiveHighlightColor(ThemeType themeType) {
		switch (themeType) {
			case LIGHT:
				return R.color.hatch_highlight_color;
			default:
				return R.color.hatch_highlight_color_dark_theme_active;
		}
	}

	public static int getHighlightColor(ThemeType themeType) {
		switch (themeType) {
			case LIGHT:
				return R.color.fg_highlight_bright_2;
			default:
				return R.color.hatch_highlight_color_dark_theme;
		}
	}

	public static int getTextColor(ThemeType themeType) {
		switch (themeType) {
			case LIGHT:
				return R.color.main_text_color_light_theme;
			default:
				return R.color.main_text_color_dark_theme;
		}
	}

	/**
	 * Falls back to DARK when attrs is null or the stored int maps to no ThemeType; the finally
	 * recycles the TypedArray even if the lookup throws.
	 */
	public static ThemeType readThemeType(Context context, AttributeSet attrs) {
		if (attrs == null) return ThemeType.DARK;
		TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ThemedView, 0, 0);
		try {
			ThemeType themeType = ThemeType.getByValue(ta.getInt(0, 0));
			if (themeType == null) themeType = ThemeType.DARK;
			return themeType;
		} finally {
			ta.recycle();
		}
	}
}
