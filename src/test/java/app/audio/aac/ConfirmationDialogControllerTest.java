/*
 * Opens the TV details screen under Robolectric with a TV-qualified configuration and a backend
 * serving one item. It then shows an info dialog and checks that the title view holds the title
 * and the description.
 */
package app.audio.aac;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.account.action.ChainedAction;
import app.util.DeviceInfo;
import live.hatch.HatchApplication;
import live.hatch.TestBackend;
import live.hatch.activity.tv.RecommendationDetailsActivity;
import live.hatch.view.control.dialog.ConfirmationDialog;

import static org.junit.Assert.assertEquals;

/**
 * The TV's cancel-premium prompt: an info dialog shows its description under the title.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land-television")
public class ConfirmationDialogControllerTest {
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        // TV mode is switched on here and reset to null in tearDown, so later tests do not inherit
        // it.
        TestBackend.useTv();
        backend = new TestBackend()
                .answer("GET /items/g1", "{\"_id\":\"g1\",\"itemVersionId\":\"v1\",\"name\":\"Space Race\"}")
                .start();
    }

    @After
    public void tearDown() throws Exception {
        DeviceInfo.IS_TV_MODE.value = null;
        backend.stop();
    }

    @Test
    public void infoDialogShowsItsDescription() throws Exception {
        // The item id and version match the backend's answer for g1.
        RecommendationDetailsActivity activity = TestBackend.openDetails("g1", "v1");
        HatchApplication app = (HatchApplication) RuntimeEnvironment.getApplication();
        app.getDialogPresenter().showInfoDialog(new ChainedAction(), "Cancel premium?",
                "You keep premium until the end of the paid period.", true);
        // Waits for the dialog fragment until its titleView is set, since the view exists only
        // after the fragment's view is built.
        ConfirmationDialog dialog = TestBackend.awaitFragment(activity, ConfirmationDialog.class, 100,
                d -> d.titleView != null);

        // Title and description are expected in the one title view, joined by a newline.
        assertEquals("Cancel premium?\nYou keep premium until the end of the paid period.",
                dialog.titleView.getText().toString());
    }
}
