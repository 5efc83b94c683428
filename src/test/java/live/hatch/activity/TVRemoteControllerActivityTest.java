/*
 * Checks that the TV remote activity, after a full pause, stop, restart, start and resume cycle,
 * still reacts to a playroom update by starting the game activity in controller mode. The stub
 * serves the profile, playroom p1 with a running game session, and that playroom's item. The test
 * waits for the view model to load the current user, cycles the lifecycle, pushes the PLAYROOM
 * JSON into the guest playroom controller's subject, then polls for a started activity and checks
 * its controller flag.
 */
package live.hatch.activity;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.playroom.PlayroomPpsController;
import live.hatch.HatchApplication;
import live.hatch.TestBackend;
import live.hatch.data.playroom.Playroom;
import live.hatch.gameclient.GameActivity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's TV remote, back in front after a controller game it opened has finished (paused and
 * resumed), opens the controller again for the TV's next game.
 */
@RunWith(RobolectricTestRunner.class)
public class TVRemoteControllerActivityTest {
    /**
     * Served by the stub and later pushed by the test: one host player and a RUNNING session for
     * item g1 on loopback port 7000.
     */
    static final String PLAYROOM = "{\"_id\":\"p1\",\"state\":\"OPEN\",\"players\":[{\"_id\":\"tv\",\"host\":true,\"profile\":\"u-tv\"}],"
            + "\"gameSession\":{\"_id\":\"s2\",\"item\":\"g1\",\"state\":\"RUNNING\",\"hostname\":\"127.0.0.1\",\"ip\":\"127.0.0.1\",\"port\":7000}}";

    TestBackend backend;

    @Before
    public void setUp() throws Exception {
        TestBackend.signIn();
        backend = new TestBackend()
                .answer("GET /profiles/my", "{\"_id\":\"u1\",\"name\":\"Ann\"}")
                .answer("GET /playrooms/p1", PLAYROOM)
                .answer("GET /playrooms/p1/item", "{\"_id\":\"g1\",\"itemVersionId\":\"v1\",\"name\":\"Game\",\"contentType\":\"GAME\","
                        + "\"content\":{\"packageName\":\"pkg.game\",\"normalizedOrientation\":\"portrait\",\"controllerMode\":\"NONE\"}}")
                .start();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void resumedRemoteOpensTheNextGame() throws Exception {
        HatchApplication app = (HatchApplication) RuntimeEnvironment.getApplication();
        ActivityController<TVRemoteControllerActivity> remote = Robolectric.buildActivity(TVRemoteControllerActivity.class).setup();
        // Up to 100 passes, each advancing the main looper 100 ms and sleeping 50 ms of real time
        // so background network work can finish; it stops once currentUser is set.
        for (int i = 0; i < 100 && remote.get().viewModel.currentUser == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // The lifecycle the remote goes through when a game it opened covers it and then finishes.
        remote.pause().stop().restart().start().resume();

        ((PlayroomPpsController) app.getGuestPlayroom()).playroomSubject
                .onNext(app.getNetworkService().getGson().fromJson(PLAYROOM, Playroom.class));
        // The playroom is pushed only after the resume, so any started game shows that the resumed
        // remote reacted. The loop polls the same way as the wait above.
        Intent game = null;
        for (int i = 0; i < 100 && game == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            game = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(game);
        // The extra defaults to false here, so a missing extra fails the test just as a false one
        // does.
        assertTrue(game.getBooleanExtra(GameActivity.IS_CONTROLLER_KEY, false));
    }
}
