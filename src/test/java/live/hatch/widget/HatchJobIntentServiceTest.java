/*
 * Runs the widget's fetch service synchronously by calling onHandleWork on a Robolectric-built
 * service. It then reads the stored games back through the provider's loadCachedItems and the
 * event from the last broadcast the application sent. The backend starts with no answers, and the
 * success test adds one for the widget content route.
 */
package live.hatch.widget;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.items.model.ItemModel;
import live.hatch.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home-screen widget's fetch stores the backend's games and tells the widget.
 */
@RunWith(RobolectricTestRunner.class)
public class HatchJobIntentServiceTest {
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend().start();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void fetchStoresWidgetGamesAndReportsNewContent() {
        backend.answer("GET /public/widget/content", "{\"results\":[{\"_id\":\"g0\",\"name\":\"Banner\"},"
                + "{\"_id\":\"g1\",\"name\":\"Space Race\"},{\"_id\":\"g2\",\"name\":\"Tennis\"}]}");

        Robolectric.buildService(HatchJobIntentService.class).create().get().onHandleWork(new Intent());

        // The first entry of the response is dropped.
        List<String> ids = new ArrayList<>();
        for (ItemModel item : HatchAppWidgetProvider.loadCachedItems(RuntimeEnvironment.getApplication())) {
            ids.add(item.getId());
        }
        // Sorting makes the check independent of the order in which the cache returns its items.
        Collections.sort(ids);
        assertEquals(Arrays.asList("g1", "g2"), ids);
        assertEquals(HatchAppWidgetProvider.ACTION_NEW_CONTENT, lastEvent());
    }

    @Test
    public void failedFetchWithoutCacheReportsNoNetwork() {
        // No answer is registered for the content route here, and the empty result of
        // loadCachedItems shows that nothing was stored.
        Robolectric.buildService(HatchJobIntentService.class).create().get().onHandleWork(new Intent());

        assertEquals(0, HatchAppWidgetProvider.loadCachedItems(RuntimeEnvironment.getApplication()).size());
        assertEquals(HatchAppWidgetProvider.ACTION_NO_NETWORK, lastEvent());
    }

    private static String lastEvent() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Reads the HATCH_EVENT extra of the newest broadcast; if no broadcast was sent, get(-1)
        // throws and the test fails.
        return sent.get(sent.size() - 1).getStringExtra(HatchAppWidgetProvider.HATCH_EVENT);
    }
}
