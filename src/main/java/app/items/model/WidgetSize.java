/*
 * Tracks an app widget's reported size range by reading the four AppWidgetManager min and max
 * width and height options from a Bundle. The constructor takes the initial values.
 * updateFromBundle then compares a later options Bundle against the stored values. Bundle.getInt
 * returns 0 for an absent key, so a Bundle missing an option reads as size 0.
 */
package app.items.model;

import android.os.Bundle;

import static android.appwidget.AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT;
import static android.appwidget.AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH;
import static android.appwidget.AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT;
import static android.appwidget.AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH;

public class WidgetSize {

    public WidgetSize(Bundle bundle) {
        minWidth = bundle.getInt(OPTION_APPWIDGET_MIN_WIDTH);
        maxWidth = bundle.getInt(OPTION_APPWIDGET_MAX_WIDTH);
        minHeight = bundle.getInt(OPTION_APPWIDGET_MIN_HEIGHT);
        maxHeight = bundle.getInt(OPTION_APPWIDGET_MAX_HEIGHT);
    }

    /**
     * All four values are replaced together, and only when at least one differs. For example,
     * stored 100/200/80/160 against a new Bundle with maxHeight 240 returns true and stores all
     * four; an identical Bundle returns false and writes nothing.
     */
    public boolean updateFromBundle(Bundle bundle) {
        boolean hasChanged = false;

        int newMinWidth = bundle.getInt(OPTION_APPWIDGET_MIN_WIDTH);
        int newMaxWidth = bundle.getInt(OPTION_APPWIDGET_MAX_WIDTH);
        int newMinHeight = bundle.getInt(OPTION_APPWIDGET_MIN_HEIGHT);
        int newMaxHeight = bundle.getInt(OPTION_APPWIDGET_MAX_HEIGHT);

        if (newMinWidth != minWidth || newMaxWidth != maxWidth || newMinHeight != minHeight || newMaxHeight != maxHeight) {
            hasChanged = true;
        }

        if (hasChanged) {
            minWidth = newMinWidth;
            maxWidth = newMaxWidth;
            minHeight = newMinHeight;
            maxHeight = newMaxHeight;
        }

        return hasChanged;
    }

    /**
     * Sizes are in dp, as AppWidgetManager reports these options.
     */
    public int minWidth;
    public int maxWidth;
    public int minHeight;
    public int maxHeight;
}
