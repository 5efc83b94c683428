/*
 * Opens the premium purchase screen for a signed-in user whose profile reports PREMIUM, and waits
 * until the screen's view model publishes a premium state. A stub backend answers the profile,
 * config and subscription calls. The privacy notice is marked as seen first, so that the screen's
 * view model can run.
 */
package app.premium2;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import live.hatch.HatchApplication;
import live.hatch.TestBackend;
import live.hatch.activity.premium.PremiumPurchaseActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The premium screen opened by a returning signed-in user shows whether the own profile is paid.
 */
@RunWith(RobolectricTestRunner.class)
public class BasePremiumViewModelTest {
    TestBackend backend;
    HatchApplication app;

    @Before
    public void setUp() throws Exception {
        app = (HatchApplication) RuntimeEnvironment.getApplication();
        // Signs in before the backend and the screen start, so the profile request is made as a
        // user who is not anonymous.
        TestBackend.signIn();
        // The privacy notice was seen: its overlay would suspend the screen and its view model.
        app.getSharedPreferences("FtuState", 0).edit().putBoolean("ftu_privacy_policy_notice_1", false).commit();
        // The profile's subscriptionState of PREMIUM is the value that must show up as
        // Boolean.TRUE in premiumState, and the config and subscription answers let the screen's
        // other calls succeed.
        backend = new TestBackend()
                .answer("GET /profiles/my", "{\"_id\":\"u1\",\"anonymous\":false,\"subscriptionState\":\"PREMIUM\",\"subscriptions\":[{\"platform\":\"GOOGLE\"}]}")
                .answer("POST /configs", "{\"review\":[],\"premiumFlow\":[]}")
                .answer("GET /client/subscriptions/available", "[{\"platform\":\"GOOGLE\"}]")
                .start();
    }

    @After
    public void tearDown() throws Exception {
        // The stub server is stopped after every test, so the next test can start its own.
        backend.stop();
    }

    @Test
    public void premiumStateFollowsOwnProfile() throws Exception {
        PremiumPurchaseActivity activity = Robolectric.buildActivity(PremiumPurchaseActivity.class,
                PremiumPurchaseActivity.createIntent(app, false, false)).setup().get();
        BasePremiumViewModel model = activity.viewModel;
        // Polls for at most 150 × 20 ms, which is about 3 s, and idles the main looper on each
        // pass so that work posted to the main thread runs. The loop ends early once premiumState
        // holds a value.
        for (int i = 0; i < 150 && !model.premiumState.hasValue(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Boolean.TRUE, model.premiumState.getValue());
    }
}
