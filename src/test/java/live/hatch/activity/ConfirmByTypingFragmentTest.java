/*
 * Drives the delete-profile confirmation screen against a local fake backend. setUp signs in and
 * serves the profile and the delete answer. The test then polls until the typed-confirmation
 * fragment has a view, types first a wrong entry and then the right word, and checks both the
 * Confirm button's state and whether a DELETE reached the backend. tearDown stops the backend
 * after the test.
 */
package live.hatch.activity;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import live.hatch.R;
import live.hatch.TestBackend;
import live.hatch.activity.tv.ConfirmByTypingActivity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Deleting the account asks for a word the page names; only that word enables Confirm.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmByTypingFragmentTest {
    /**
     * Created and started in setUp and stopped in tearDown, so requests recorded by one test are
     * not seen by the next.
     */
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        TestBackend.signIn();
        // Answers the profile fetch the screen makes and the DELETE that a valid Confirm click
        // sends.
        backend = new TestBackend()
                .answer("GET /profiles/my", "{\"_id\":\"u1\",\"name\":\"Ann\"}")
                .answer("DELETE /profiles/my", "{}")
                .start();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void deleteAsksForTheWordAndOnlyThatWordDeletes() throws Exception {
        ConfirmByTypingActivity activity = Robolectric.buildActivity(ConfirmByTypingActivity.class,
                ConfirmByTypingActivity.deleteProfileIntent(RuntimeEnvironment.getApplication())).setup().get();
        ConfirmByTypingFragment page = null;
        // Polls up to 100 rounds, about five seconds with the 50 ms sleeps. Each round drains the
        // main looper, until the fragment exists and has inflated its view; before that its views
        // holder has nothing to type into.
        for (int i = 0; i < 100 && page == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof ConfirmByTypingFragment && fragment.getView() != null) {
                    page = (ConfirmByTypingFragment) fragment;
                }
            }
            Thread.sleep(50);
        }
        // Read from resources rather than written out, so the test follows whatever word the page
        // is built from.
        String word = activity.getString(R.string.account_confirm_delete_typed);

        // The page's description must name the word the user has to type.
        assertTrue(page.views.descriptionView.getText().toString().contains(word));
        // A wrong entry must keep Confirm disabled, and the click below checks that even a forced
        // click sends no DELETE.
        page.views.typedTextView.setText("Delet");
        assertFalse(page.views.confirmView.acceptView.isEnabled());
        page.views.confirmView.acceptView.performClick();
        assertNull(backend.request("DELETE /profiles/my "));

        // The lowercased word is expected to enable Confirm, so the match the page makes ignores
        // case.
        page.views.typedTextView.setText(word.toLowerCase());
        assertTrue(page.views.confirmView.acceptView.isEnabled());
        page.views.confirmView.acceptView.performClick();
        assertNotNull(backend.request("DELETE /profiles/my "));
    }
}
