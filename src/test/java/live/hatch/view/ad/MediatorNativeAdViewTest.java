/*
 * Checks that an ad cell falls back to its static ad when mediation fills nothing. Setup signs a
 * user in and gives the backend a free-tier profile. The test then configures a grid cell on a
 * live activity, waits for its load to finish and inspects which ad view the cell holds.
 */
package live.hatch.view.ad;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import live.hatch.AdConstants;
import live.hatch.HatchApplication;
import live.hatch.TestBackend;
import live.hatch.data.InlineAd;

import static org.junit.Assert.assertTrue;

/**
 * An ad cell of a signed-in free user: the ads stand-in serves no ad, so the cell binds the app's
 * static fallback ad.
 */
@RunWith(RobolectricTestRunner.class)
public class MediatorNativeAdViewTest {
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        TestBackend.signIn();
        backend = new TestBackend().answer("GET /profiles/my", "{\"_id\":\"u1\",\"subscriptionState\":\"FREE\"}").start();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void noFillBindsTheStaticFallbackAd() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MediatorNativeAdView cell = new MediatorNativeAdView(activity);
        // The cell gets its own new AdCache rather than one shared with other cells, and GRID
        // selects the grid layout.
        cell.configure(((HatchApplication) RuntimeEnvironment.getApplication()).getEventTracker(),
                MediatorNativeAdView.LayoutType.GRID, new MediatorNativeAdView.AdCache(), false);

        // The test waits on the value loadAd returns before asserting, so the check runs only
        // after the load has ended.
        TestBackend.await(cell.loadAd(new InlineAd(AdConstants.NATIVE_FEATURED_NETWORKS, new HashMap<>(),
                AdConstants.CONTENT_OR_INSTALL_TYPES), 0, "test"));

        assertTrue(cell.adView instanceof GenericNativeAdView);
    }
}
