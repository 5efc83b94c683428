/*
 * Tests inbound links by building ACTION_VIEW intents, checking that the package manager resolves
 * them to the link handler, and reading which activity is started next. Two tests start a fake
 * backend: one answers every request with 465, and the other serves the main screen. tearDown
 * stops whichever backend was started. The group-code test pauses and resumes the main and link
 * activities in a fixed order, so that the join's error arrives while the link screen is in front.
 */
package live.hatch.activity;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.audio.aac.ShareService;
import live.hatch.R;
import live.hatch.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Links into the app: the app's own share link and a /purchase link come back in through the
 * manifest's filter and reach their screens; a 465 from the backend opens the version gate; an
 * unknown group code's 404 shows on the main screen the link returns to.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalUriHandlerActivityTest {
    /**
     * Stays null unless a test starts a backend, which is why tearDown checks it before stopping.
     */
    private TestBackend backend;

    @After
    public void tearDown() throws Exception {
        if (backend != null) backend.stop();
    }

    /**
     * Returns the intent the link leads to: the handler's own started intent if it started one,
     * otherwise one started through the application context.
     */
    private static Intent open(Uri link) {
        Application app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE).setPackage(app.getPackageName());
        // Resolving a BROWSABLE intent restricted to the app's package proves that the manifest's
        // filter routes this link to the handler, not just that the handler copes when launched
        // directly.
        assertEquals(ExternalUriHandlerActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        ExternalUriHandlerActivity handler = Robolectric.buildActivity(ExternalUriHandlerActivity.class, view).setup().get();
        // Drains posted work so that a start made after onCreate is recorded too.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(handler).getNextStartedActivity();
        return next != null ? next : shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void shareLinkOpensItsItem() {
        // The link is produced by the share service itself, so the test follows whatever URI
        // format that service creates.
        Uri link = new ShareService.GameShare(RuntimeEnvironment.getApplication(), "42", "Game").getContentUri();

        assertEquals(ItemDetailsActivity.class.getName(), open(link).getComponent().getClassName());
    }

    @Test
    public void purchaseLinkReachesTheMainScreen() {
        Intent main = open(Uri.parse("https://link.hatch.live/purchase"));

        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The link's path survives in the forwarded intent's data.
        assertEquals("/purchase", main.getData().getPath());
    }

    @Test
    public void status465OpensVersionMismatch() throws Exception {
        // Overriding dispatch makes every request, whatever its path, get status 465.
        backend = new TestBackend() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setResponseCode(465);
            }
        }.start();
        // Only the main screen's own startup calls reach the backend here, so the first of them
        // gets the 465.
        Robolectric.buildActivity(MainActivity.class).setup();

        String opened = null;
        // Polls for about five seconds. Activities started before the version screen are skipped,
        // because the loop keeps reading started intents until that class shows up.
        for (int i = 0; i < 100 && !VersionMismatchActivity.class.getName().equals(opened); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) opened = next.getComponent().getClassName();
        }
        assertEquals(VersionMismatchActivity.class.getName(), opened);
    }

    @Test
    public void unknownGroupCodeShowsItsErrorOnTheScreenTheLinkReturnsTo() throws Exception {
        // Signs in and serves the main screen with an empty room list, so only the join can fail.
        TestBackend.signIn();
        backend = new TestBackend()
                .answerMainScreen()
                .answer("GET /rooms/", "[]")
                .start();
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, MainActivity.createMainIntent(app)).setup();
        TestBackend.idle();
        // Main is paused before the link opens, as when a link arrives while the app is behind
        // another screen.
        main.pause();

        // The join's 404 comes back while the link's blank screen, which can show no error, is resumed.
        ActivityController<ExternalUriHandlerActivity> link = Robolectric.buildActivity(ExternalUriHandlerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://link.hatch.live/group/nocode77"))).setup();
        // Only checks that the join was sent; its failure is delivered during the idle below,
        // while the link screen is the resumed one.
        assertNotNull(backend.request("POST /profile-groups/join "));
        TestBackend.idle();
        link.pause();
        // Main comes back to the front only after the link screen pauses, and the held error must
        // appear then.
        main.resume();
        TestBackend.idle();

        // Shown once, on the main screen.
        ViewGroup popups = main.get().findViewById(R.id.popup_holder);
        // Exactly one child in the popup holder proves the error was shown once and not repeated.
        assertEquals(1, popups.getChildCount());
        TextView title = popups.findViewById(R.id.overlay_dialog_title);
        // The title carries the HTTP status of the failed join.
        assertEquals("Network error (404)", title.getText().toString());
    }
}
