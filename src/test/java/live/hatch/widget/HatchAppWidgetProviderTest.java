/*
 * Feeds intents straight into the widget provider's onReceive and inspects the results. A
 * start-game intent is checked for what it stores and which activity it starts. Update intents go
 * to a widget created on the shadow AppWidgetManager, once marked offline and once with three
 * games in the content preferences. The views that the manager holds for that widget are then
 * checked.
 */
package live.hatch.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import live.hatch.R;
import live.hatch.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tap on a widget game hands the game to the main screen and opens it in a new task; without
 * network or cached games the widget shows its offline layout.
 */
@RunWith(RobolectricTestRunner.class)
public class HatchAppWidgetProviderTest {

    @Test
    public void gameTapStoresGameAndOpensMainScreen() {
        Context app = RuntimeEnvironment.getApplication();
        Intent tap = new Intent(HatchAppWidgetProvider.ACTION_START_GAME)
                .putExtra("GAME_ID", "g1").putExtra(HatchAppWidgetProvider.EXTRA_ITEM_LIST_POSITION, "2");

        new HatchAppWidgetProvider().onReceive(app, tap);

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_NEW_TASK is required because the start comes from a receiver's context
        // rather than from an activity.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The tapped ID is checked in the preferences file named widget, under the same key as the
        // extra.
        assertEquals("g1", app.getSharedPreferences("widget", Context.MODE_PRIVATE).getString("GAME_ID", null));
    }

    @Test
    public void noNetworkWithoutCacheShowsOfflineLayout() {
        Context app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // createWidget registers an instance of this provider with the medium layout and returns
        // its ID, which serves both the update intent and the lookup of the rendered view.
        int id = shadowOf(manager).createWidget(HatchAppWidgetProvider.class, R.layout.widget_layout_medium_120);
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id})
                .putExtra(HatchAppWidgetProvider.HATCH_EVENT, HatchAppWidgetProvider.ACTION_NO_NETWORK);

        new HatchAppWidgetProvider().onReceive(app, update);

        assertNotNull(shadowOf(manager).getViewFor(id).findViewById(R.id.refresh_button));
    }

    @Test
    public void threeCachedGamesAreBound() {
        Context app = RuntimeEnvironment.getApplication();
        String game = "{\"id\":\"g\",\"gridImageUrl\":\"http://127.0.0.1/g.png\",\"wideImageUrl\":\"\"}";
        app.getSharedPreferences(HatchAppWidgetProvider.CONTENT_PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(HatchAppWidgetProvider.RESULT_ITEMS_KEY, "[" + game + "," + game + "," + game + "]").commit();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int id = shadowOf(manager).createWidget(HatchAppWidgetProvider.class, R.layout.widget_layout_medium_120);

        new HatchAppWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));

        for (int item : new int[]{R.id.widget_item_0, R.id.widget_item_1, R.id.widget_item_2}) {
            assertTrue(shadowOf(manager).getViewFor(id).findViewById(item).hasOnClickListeners());
        }
    }
}
