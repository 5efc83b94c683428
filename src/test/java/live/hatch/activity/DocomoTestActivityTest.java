/*
 * Builds the d-account sign-in activity twice and compares the authorize URLs each one loaded into
 * its web view. It asserts that the nonce and state query parameters differ between the two
 * attempts.
 */
package live.hatch.activity;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** Each d-account sign-in attempt asks for the authorize page with its own nonce and state. */
@RunWith(RobolectricTestRunner.class)
public class DocomoTestActivityTest {

    /**
     * Reads the last URL recorded by the web view's shadow; setup() alone has to make the activity
     * load the authorize page.
     */
    private static Uri authorizePage() {
        DocomoTestActivity activity = Robolectric.buildActivity(DocomoTestActivity.class).setup().get();
        return Uri.parse(shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void eachAttemptHasItsOwnNonceAndState() {
        Uri first = authorizePage();
        Uri second = authorizePage();

        assertNotEquals(first.getQueryParameter("nonce"), second.getQueryParameter("nonce"));
        assertNotEquals(first.getQueryParameter("state"), second.getQueryParameter("state"));
    }
}
