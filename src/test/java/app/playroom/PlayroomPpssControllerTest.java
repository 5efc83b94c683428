package app.playroom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.result.Result;
import app.socket.SocketMessage;
import live.hatch.HatchApplication;
import live.hatch.TestBackend;
import live.hatch.data.playroom.Playroom;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * A paired phone that asked the TV to close the game is told the game ended when the playroom's
 * game session is removed: the playroom socket's commands carry close-game, which the controller
 * game closes on (GameViewModel.observeCloseGame). A game session's update that the TV follows at
 * once with its removal, as at a game's end, leaves the phone with no game.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayroomPpssControllerTest {
    @Test
    public void removedGameSessionClosesTheGame() {
        HatchApplication app = (HatchApplication) RuntimeEnvironment.getApplication();
        PlayroomPpssController playroom = (PlayroomPpssController) app.getPlayroomSession();
        List<String> commands = new ArrayList<>();
        playroom.observeCommands().subscribe(commands::add);

        playroom.messages.onNext(playroom.gson.fromJson("{\"type\":\"playroom:game-session:removed\",\"data\":"
                + "{\"_id\":\"p1\",\"state\":\"OPEN\",\"players\":[],\"gameSession\":null}}", SocketMessage.class));

        assertEquals(Collections.singletonList("close-game"), commands);
    }

    @Test
    public void updateFollowedByRemovalLeavesNoGame() throws Exception {
        TestBackend.signIn();
        // The game's item answers 300 ms late, so the update's item fetch is pending when the removal comes.
        TestBackend backend = new TestBackend() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return super.dispatch(request).setBodyDelay(300, TimeUnit.MILLISECONDS);
            }
        }.answer("GET /profiles/my", "{\"_id\":\"u1\",\"name\":\"Me\"}")
                .answer("GET /playrooms/p1/item", "{\"_id\":\"g1\",\"name\":\"Game\"}").start();
        HatchApplication app = (HatchApplication) RuntimeEnvironment.getApplication();
        PlayroomPpssController playroom = (PlayroomPpssController) app.getPlayroomSession();
        PlayroomPpsController guest = (PlayroomPpsController) app.getGuestPlayroom();
        app.startServices();
        String room = "{\"_id\":\"p1\",\"state\":\"OPEN\",\"players\":[],\"gameSession\":";
        guest.playroomSubject.onNext(playroom.gson.fromJson(room + "null}", Playroom.class));

        playroom.messages.onNext(playroom.gson.fromJson("{\"type\":\"playroom:game-session:updated\",\"data\":" + room
                + "{\"_id\":\"s1\",\"state\":\"RUNNING\"}}}", SocketMessage.class));
        playroom.messages.onNext(playroom.gson.fromJson("{\"type\":\"playroom:game-session:removed\",\"data\":" + room + "null}}",
                SocketMessage.class));
        for (int i = 0; i < 10; i++) TestBackend.idle();
        backend.stop();

        assertNull(((Result<?>) TestBackend.await(guest.observeJoinedSession())).getData());
    }
}
