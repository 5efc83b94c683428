/*
 * Checks that WidgetSize.updateFromBundle reports whether the bundle changed anything. The same
 * bundle given at construction, with a max height of 200, returns false. Raising the height to 300
 * returns true and stores 300 in maxHeight.
 */
package app.items.model;

import static android.appwidget.AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetSizeTest {

    @Test
    public void updateReportsOnlyRealChanges() {
        Bundle options = new Bundle();
        options.putInt(OPTION_APPWIDGET_MAX_HEIGHT, 200);
        WidgetSize size = new WidgetSize(options);
        assertFalse(size.updateFromBundle(options));
        options.putInt(OPTION_APPWIDGET_MAX_HEIGHT, 300);
        assertTrue(size.updateFromBundle(options));
        assertEquals(300, size.maxHeight);
    }
}
