/*
 * Drives a full game launch under Robolectric against a TestBackend: start from home, catch the
 * launch intent, build the game activity from it, and wait until it streams. The test then quits
 * through the dialog and checks the recorded requests. Polling loops with TestBackend.idle give
 * asynchronous work bounded chances to finish.
 */
package app.audio.aac;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import live.hatch.R;
import live.hatch.TestBackend;
import live.hatch.activity.MainActivity;
import live.hatch.gameclient.GameActivity;
import live.hatch.gameclient.GameActivityLandscape;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Playing a game: the launch joins a lobby, opens the game screen on the ready session, the game
 * streams, and quitting leaves the session.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLaunchServiceTest {
    /**
     * Landscape orientation is what makes GameActivityLandscape the expected target;
     * maxPlayerCount is 1.
     */
    static final String GAME = "{\"_id\":\"g1\",\"itemVersionId\":\"v1\",\"name\":\"Game\",\"contentType\":\"GAME\","
            + "\"content\":{\"packageName\":\"pkg.game\",\"normalizedOrientation\":\"landscape\",\"maxPlayerCount\":1}}";

    TestBackend backend;

    @Before
    public void setUp() throws Exception {
        // The join answer already has state IN_GAME with session s1, and the session answer gives
        // port 7000 on the local host, which the later assertions compare against.
        backend = new TestBackend()
                .answer("POST /auth/token", "{\"token\":\"e30.eyJleHAiOjQxMDI0NDQ4MDB9.s\",\"refreshToken\":\"r1\",\"profileId\":\"u1\"}")
                .answer("GET /profiles/my", "{\"_id\":\"u1\",\"name\":\"Me\"}")
                .answer("POST /stream-api/1/lobbies/join", "{\"_id\":\"l1\",\"state\":\"IN_GAME\",\"session\":\"s1\",\"maxPlayerCount\":1}")
                .answer("GET /stream-api/1/game-sessions/s1", "{\"_id\":\"s1\",\"hostname\":\"127.0.0.1\",\"ip\":\"127.0.0.1\","
                        + "\"port\":7000,\"state\":\"RUNNING\",\"item\":\"g1\"}")
                .answer("DELETE /stream-api/1/game-sessions/s1", "{}")
                .start();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void launchedGameStreamsAndQuitLeavesTheSession() throws Exception {
        MainActivity home = TestBackend.playFromHome(GAME);
        Intent launch = null;
        // Polls up to 100 rounds; if no activity starts, launch stays null and the next line
        // fails.
        for (int i = 0; i < 100 && launch == null; i++) {
            TestBackend.idle();
            launch = shadowOf(home).getNextStartedActivity();
        }
        assertEquals(GameActivityLandscape.class.getName(), launch.getComponent().getClassName());
        assertEquals("s1", launch.getStringExtra(GameActivity.SESSION_ID_KEY));

        GameActivity game = Robolectric.buildActivity(GameActivityLandscape.class, launch).setup().get();
        // Up to 50 rounds of idling for the view model to report streaming.
        for (int i = 0; i < 50 && !game.viewModel.streamingSubject.getValue(); i++) {
            TestBackend.idle();
        }
        assertTrue(game.viewModel.streamingSubject.getValue());
        // Session and port come from the GET game-sessions/s1 answer.
        assertEquals("s1", game.currentConfig.session);
        assertEquals(7000, game.currentConfig.port);
        assertEquals(game.gameView, game.surfaceHolder.getChildAt(0));

        // Back opens the quit dialog, and pressing its accept button is what ends the game.
        game.onBackPressed();
        TestBackend.idle();
        game.getGameStateController().findQuitDialog().getView()
                .findViewById(R.id.overlay_dialog_yes_no_buttons_accept).performClick();
        TestBackend.idle();
        assertTrue(game.isFinishing());
        List<String> sent = new ArrayList<>();
        RecordedRequest r;
        // Drains every recorded request, stopping once 500 ms pass with none.
        while ((r = backend.server.takeRequest(500, TimeUnit.MILLISECONDS)) != null) {
            sent.add(r.getMethod() + " " + r.getPath());
        }
        int join = sent.indexOf("POST /stream-api/1/lobbies/join");
        // The join must have been sent and must come before the last DELETE of s1; a missing
        // DELETE gives -1 and fails.
        assertTrue(join >= 0 && join < sent.lastIndexOf("DELETE /stream-api/1/game-sessions/s1"));
    }
}
