/*
 * Checks which color resource getActiveHighlightColor returns: LIGHT gets the plain highlight
 * color, DARK the dark-theme active one.
 */
package app.ui.recycler;

import org.junit.Test;

import live.hatch.R;
import live.hatch.view.ThemeType;

import static org.junit.Assert.assertEquals;

/**
 * Only themes other than LIGHT get the dark-theme colors.
 */
public class ThemeColorsTest {

    @Test
    public void lightThemeActiveHighlightIsTheLightColor() {
        assertEquals(R.color.hatch_highlight_color, ThemeColors.getActiveHighlightColor(ThemeType.LIGHT));
        assertEquals(R.color.hatch_highlight_color_dark_theme_active, ThemeColors.getActiveHighlightColor(ThemeType.DARK));
    }
}
