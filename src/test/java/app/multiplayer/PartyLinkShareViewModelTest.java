/*
 * Signs in against stubbed responses, builds InviteToPartyViewModel from the application's
 * services and triggers the group link share. It then polls the shadowed application for the
 * started chooser and checks the text of the send intent inside it. The nick comes from the
 * profile answer and the link code from the invitation answer, so changing either stub changes the
 * expected text.
 */
package app.multiplayer;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import live.hatch.HatchApplication;
import live.hatch.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The party invite popup's share: the group's link invitation and the user's nick make the shared
 * text.
 */
@RunWith(RobolectricTestRunner.class)
public class PartyLinkShareViewModelTest {
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        // The invitation answer returns a LINK invitation with code c1, the value that ends the
        // expected link.
        backend = new TestBackend()
                .answer("POST /auth/token", "{\"token\":\"t1\",\"refreshToken\":\"r1\",\"profileId\":\"u1\",\"activated\":true}")
                .answer("GET /profiles/my", "{\"_id\":\"u1\",\"name\":\"Ben\"}")
                .answer("GET /profile-groups/my", "{\"_id\":\"g1\",\"profiles\":[{},{}]}")
                .answer("POST /profile-groups/my/invitations", "{\"profileGroup\":{\"_id\":\"g1\",\"profiles\":[{},{}]},"
                        + "\"invitation\":{\"_id\":\"i1\",\"type\":\"LINK\",\"code\":\"c1\"}}")
                .start();
        // Blocks on the token exchange, so the calls made during the share run after sign-in.
        TestBackend.await(((HatchApplication) RuntimeEnvironment.getApplication()).getTestingTokenAuthProvider().fetchContent("test"));
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void partyShareTextNamesTheNickAndEndsWithTheLink() throws Exception {
        HatchApplication app = (HatchApplication) RuntimeEnvironment.getApplication();
        InviteToPartyViewModel party = new InviteToPartyViewModel(null, null, app, app.getErrorHandler(),
                app.getCrashReporter(), app.getUserDataService(), app.getLiveLinkService(),
                app.getChatService(), app.getTrackingService(), app.getClientInfo(), app.getSessionStore());

        party.shareGroupLink();
        Intent chooser = null;
        // Up to 100 rounds of 50 ms, idling the main looper so the share's main-thread work runs;
        // getNextStartedActivity stays null until an activity is started.
        for (int i = 0; i < 100 && chooser == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadowOf(app).getNextStartedActivity();
            Thread.sleep(50);
        }

        // The chooser carries the actual send intent in EXTRA_INTENT, and the shared text lives
        // there.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Ben invites you to a party: https://link.hatch.live/group/c1",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
