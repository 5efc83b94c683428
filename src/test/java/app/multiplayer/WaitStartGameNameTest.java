/*
 * Starts a multiplayer game from the home screen through TestBackend.playFromHome. The stubs
 * answer sign-in, the profile, the game item and the lobby, but not the group, so the player has
 * no party. The test idles until the wait sheet's game-name view exists and shows text, then
 * checks that the text is the game's name.
 */
package app.multiplayer;

import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import live.hatch.R;
import live.hatch.TestBackend;
import live.hatch.activity.MainActivity;

import static org.junit.Assert.assertEquals;

/**
 * A player in no party who starts a multiplayer game waits in its lobby: the wait sheet names the
 * game the lobby plays.
 */
@RunWith(RobolectricTestRunner.class)
public class WaitStartGameNameTest {
    /**
     * The same JSON answers GET /items/g1 and is what playFromHome starts, so the name on the
     * sheet must come from it.
     */
    static final String GAME = "{\"_id\":\"g1\",\"itemVersionId\":\"v1\",\"name\":\"Mini Golf\",\"contentType\":\"GAME\","
            + "\"content\":{\"packageName\":\"pkg.game\",\"normalizedOrientation\":\"landscape\",\"maxPlayerCount\":4}}";
    /**
     * One player out of a minimum of four, in state LOOKING_FOR_PLAYERS: the lobby is still
     * waiting, and both the join and the lobby fetch return it.
     */
    static final String LOBBY = "{\"_id\":\"l1\",\"state\":\"LOOKING_FOR_PLAYERS\",\"item\":\"g1\",\"itemVersion\":\"v1\","
            + "\"players\":[\"u1\"],\"minPlayerCount\":4,\"maxPlayerCount\":4}";

    TestBackend backend;

    @Before
    public void setUp() throws Exception {
        // No "GET /profile-groups/my": the player is in no group (404).
        backend = new TestBackend()
                .answer("POST /auth/token", "{\"token\":\"e30.eyJleHAiOjQxMDI0NDQ4MDB9.s\",\"refreshToken\":\"r1\",\"profileId\":\"u1\"}")
                .answer("GET /profiles/my", "{\"_id\":\"u1\",\"name\":\"Me\"}")
                .answer("GET /items/g1", GAME)
                .answer("POST /stream-api/1/lobbies/join", LOBBY)
                .answer("GET /stream-api/1/lobbies/l1", LOBBY)
                .start();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void waitSheetOfAPlayerInNoGroupNamesTheLobbysGame() throws Exception {
        MainActivity home = TestBackend.playFromHome(GAME);
        TextView name = null;
        // Up to 150 idle rounds; the view can be missing (null) or present with empty text until
        // the lobby's game is known, so either condition keeps the loop going.
        for (int i = 0; i < 150 && (name == null || name.getText().length() == 0); i++) {
            TestBackend.idle();
            name = home.findViewById(R.id.bottom_popup_multiplayer_wait_start_game_name);
        }
        assertEquals("Mini Golf", String.valueOf(name.getText()));
    }
}
