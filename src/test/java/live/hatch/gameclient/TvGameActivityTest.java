/*
 * Repeats the GameActivityTest launch under a land-television configuration after switching the
 * app into TV mode. It checks that the application has no guest playroom, then quits through
 * onGameError and expects the activity to finish.
 */
package live.hatch.gameclient;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import app.util.DeviceInfo;
import live.hatch.HatchApplication;
import live.hatch.TestBackend;
import live.hatch.data.gamesession.GameSession;
import live.hatch.data.gamesession.PlayerMode;
import live.hatch.data.item.ItemDetails;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A game launched on a TV, which has no guest playroom: it runs and quits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land-television")
public class TvGameActivityTest {
    TestBackend backend;

    @After
    public void tearDown() throws Exception {
        // IS_TV_MODE is a static value, so it is reset to null here to keep TV mode out of later
        // tests.
        DeviceInfo.IS_TV_MODE.value = null;
        backend.stop();
    }

    @Test
    public void gameRunsAndQuitsOnTv() throws Exception {
        HatchApplication app = (HatchApplication) RuntimeEnvironment.getApplication();
        // TV mode is switched on before the backend starts and before the guest playroom is read.
        TestBackend.useTv();
        backend = new TestBackend()
                .answer("POST /auth/token", "{\"token\":\"e30.eyJleHAiOjQxMDI0NDQ4MDB9.s\",\"refreshToken\":\"r1\",\"profileId\":\"u1\"}")
                .answer("GET /stream-api/1/game-sessions/s1", GameActivityTest.SESSION)
                .answer("DELETE /stream-api/1/game-sessions/s1", "{}")
                .start();
        app.getAuthenticationService().observeRefresh().timeout(5, TimeUnit.SECONDS).toBlocking().first();
        assertNull(app.getGuestPlayroom());
        ItemDetails item = app.getNetworkService().getGson().fromJson(GameActivityTest.GAME, ItemDetails.class);
        GameSession session = app.getNetworkService().getGson().fromJson(GameActivityTest.SESSION, GameSession.class);
        Intent intent = GameActivity.buildGameIntentsForSession(app, "u1", item, item, app.gameSessionStore.get(),
                session, "device", false, true, null, null, PlayerMode.PLAYER, "l1", null).toBlocking().first();
        ActivityController<GameActivityLandscape> controller = Robolectric.buildActivity(GameActivityLandscape.class, intent).setup();
        // Awaiting an Observable that never emits only spends await's waiting time, giving the
        // launch time to run.
        TestBackend.await(rx.Observable.never());
        controller.get().onGameError();
        // The same wait after onGameError lets the quit complete before isFinishing is checked.
        TestBackend.await(rx.Observable.never());

        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }
}
