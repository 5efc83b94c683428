package app.playroom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.socket.SocketMessage;
import live.hatch.HatchApplication;

import static org.junit.Assert.assertEquals;

/**
 * A paired phone that asked the TV to close the game is told the game ended when the playroom's
 * game session is removed: the playroom socket's commands carry close-game, which the controller
 * game closes on (GameViewModel.observeCloseGame).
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
}
