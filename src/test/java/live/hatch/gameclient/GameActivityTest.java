/*
 * Starts a landscape game activity for a canned running session and drives it through the static
 * client-list listener in ClientInfo, the way the streaming client reports events. setUp gets a
 * token from the test backend, builds the game intent from the GAME and SESSION JSON, and checks
 * that the game view exists. Each test then feeds an exit reason, key, orientation change or
 * view-model call, idles the main looper, and checks the activity and the requests the backend
 * recorded. Exit codes are checked by effect only: 5 shows a dialog, 1 offers a reconnect, 8
 * leaves the session, and 12 does nothing.
 */
package live.hatch.gameclient;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import com.google.gson.Gson;

import app.game.dialogs.SimpleGameOverlayDialog;
import app.game.menu.BaseGameOverlayFragment;
import app.game.players.PlayerEntry;
import app.game.viewmodel.RoomViewModel;
import app.linking.token.UserProfile;
import live.hatch.game.controls.JoinStatus;
import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.TestBackend;
import live.hatch.data.gamesession.GameSession;
import live.hatch.data.gamesession.PlayerMode;
import live.hatch.data.item.ItemDetails;
import live.hatch.data.user.RelationshipStatus;
import local.glow.ClientInfo;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game's end reasons as the streaming client reports them to the running game screen; a
 * friend request sent from the game.
 */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * GAME describes a one-player landscape game; TvGameActivityTest reuses both GAME and SESSION.
     */
    static final String GAME = "{\"_id\":\"g1\",\"itemVersionId\":\"v1\",\"name\":\"Game\",\"contentType\":\"GAME\",\"leaderboardsEnabled\":true,"
            + "\"content\":{\"packageName\":\"pkg.game\",\"normalizedOrientation\":\"landscape\",\"maxPlayerCount\":1}}";
    /**
     * SESSION is parsed into the launch intent and also served at GET game-sessions/s1. Its id s1
     * is the value later found under SESSION_ID_KEY.
     */
    static final String SESSION = "{\"_id\":\"s1\",\"hostname\":\"127.0.0.1\",\"ip\":\"127.0.0.1\",\"port\":7000,"
            + "\"state\":\"RUNNING\",\"clientId\":\"u1\",\"item\":\"g1\",\"lobby\":\"l1\"}";

    TestBackend backend;
    ActivityController<GameActivityLandscape> controller;
    GameActivity game;

    @Before
    public void setUp() throws Exception {
        // The token answer lets the refresh awaited below complete. The session and party routes
        // serve the tests that leave the session, invite a player or remove one.
        backend = new TestBackend()
                .answer("POST /auth/token", "{\"token\":\"e30.eyJleHAiOjQxMDI0NDQ4MDB9.s\",\"refreshToken\":\"r1\",\"profileId\":\"u1\"}")
                .answer("GET /stream-api/1/game-sessions/s1", SESSION)
                .answer("DELETE /stream-api/1/game-sessions/s1", "{}")
                .answer("POST /profile-groups/my/invitations", "{}")
                .answer("DELETE /profile-groups/my/profiles/u2", "{}")
                .start();
        HatchApplication app = (HatchApplication) RuntimeEnvironment.getApplication();
        // Blocks, for up to five seconds, until the authentication service reports a refresh, so
        // the activity starts after sign-in.
        app.getAuthenticationService().observeRefresh().timeout(5, TimeUnit.SECONDS).toBlocking().first();
        app.getRemoteConfig().setFlag("ftu_privacy_policy_notice_1");
        ItemDetails item = app.getNetworkService().getGson().fromJson(GAME, ItemDetails.class);
        GameSession session = app.getNetworkService().getGson().fromJson(SESSION, GameSession.class);
        // The item is passed twice. buildGameIntentsForSession returns an Observable, and its
        // first Intent is taken.
        Intent intent = GameActivity.buildGameIntentsForSession(app, "u1", item, item, app.gameSessionStore.get(),
                session, "device", false, true, null, null, PlayerMode.PLAYER, "l1", null).toBlocking().first();
        controller = Robolectric.buildActivity(GameActivityLandscape.class, intent).setup();
        game = controller.get();
        // About half a second of idling lets the activity finish starting before gameView is
        // checked.
        idle(10);
        assertNotNull(game.gameView);
    }

    @After
    public void tearDown() throws Exception {
        game.finish();
        // The activity is finished and destroyed before the backend stops.
        controller.pause().stop().destroy();
        backend.stop();
    }

    /**
     * Each round runs the work posted to the main thread, then sleeps 50 ms so background threads
     * can post more.
     */
    void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    void requestExit(int reason) throws InterruptedException {
        // Goes through the same static listener the streaming client reports through.
        ClientInfo.getClientListListener().onRequestExit(reason);
        idle(5);
    }

    @Test
    public void hostLeftShowsDialogWhoseButtonEndsTheGame() throws Exception {
        requestExit(5);

        assertFalse(game.isFinishing());
        assertTrue(game.getCurrentWindow() instanceof SimpleGameOverlayDialog);
        // The session id is already removed from the intent while the dialog is still shown.
        assertNull(game.getIntent().getStringExtra(GameActivity.SESSION_ID_KEY));
        game.getCurrentWindow().getView().findViewById(R.id.overlay_dialog_single_button).performClick();
        idle(2);
        assertTrue(game.isFinishing());
    }

    @Test
    public void lostConnectionOffersReconnect() throws Exception {
        requestExit(1);

        assertFalse(game.isFinishing());
        assertNotNull(game.getGameStateController().findReconnectDialog());
    }

    @Test
    public void exitReasonEightLeavesTheSessionWithoutDialog() throws Exception {
        requestExit(8);

        assertTrue(game.isFinishing());
        assertNull(game.getCurrentWindow());
        // sent works through all recorded requests, so it finds the DELETE even if other requests
        // came first.
        assertTrue(sent("DELETE /stream-api/1/game-sessions/s1"));
    }

    @Test
    public void reasonTwelveIsIgnored() throws Exception {
        requestExit(12);

        assertFalse(game.isFinishing());
        assertNull(game.getCurrentWindow());
        // The session id is still in the intent, showing that nothing was torn down.
        assertEquals("s1", game.getIntent().getStringExtra(GameActivity.SESSION_ID_KEY));
    }

    @Test
    public void exitReportedInBackgroundIsHandledOnReturn() throws Exception {
        // Pausing first delivers the exit while the activity is in the background. The activity
        // finishes only after resume.
        controller.pause();
        requestExit(8);
        assertFalse(game.isFinishing());

        controller.resume();
        idle(5);
        assertTrue(game.isFinishing());
    }

    @Test
    public void menuKeyOpensAndClosesTheGameMenu() throws Exception {
        KeyEvent menu = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
        // onKeyDown returns true, consuming the menu key. The second press below closes the menu
        // without finishing the game.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_MENU, menu));
        idle(5);
        assertTrue(game.getGameStateController().isMenuShowing());
        assertTrue(((BaseGameOverlayFragment) game.getCurrentWindow()).isProgressSupported());

        game.onKeyDown(KeyEvent.KEYCODE_MENU, menu);
        idle(5);
        assertFalse(game.getGameStateController().isMenuShowing());
        assertFalse(game.isFinishing());
    }

    @Test
    public void recordVideoReadsBackWhatTheMomentsPageSet() throws Exception {
        HatchApplication app = (HatchApplication) RuntimeEnvironment.getApplication();
        // A second RoomViewModel built on game.viewModel, with the game as its last argument.
        // Readiness set on it must come back through observeReady.
        RoomViewModel moments = new RoomViewModel(app.getErrorHandler(), game.viewModel, app.getContentService(), app.getAccountService(),
                app.getClientInfo(), app.getChatService(), app.getLiveLinkService(), game.viewModel.getSchedulers(), game);

        moments.setReady(true);

        assertEquals(Boolean.TRUE, TestBackend.await(moments.observeReady()));
    }

    @Test
    public void gameReadsTheItemsIdNotItsPackage() {
        assertEquals("g1", game.viewModel.getItemId());
    }

    @Test
    public void quitFromMenuEndsTheSessionAndKeepsItForRating() throws Exception {
        // onGameError finishes the activity, deletes the session and leaves the closed game in the
        // store's pendingClosedGame.
        game.onGameError();
        idle(5);

        assertTrue(game.isFinishing());
        assertTrue(sent("DELETE /stream-api/1/game-sessions/s1"));
        HatchApplication app = (HatchApplication) RuntimeEnvironment.getApplication();
        assertNotNull(app.gameSessionStore.get().pendingClosedGame.getValue());
    }

    @Test
    public void inviteAndRemoveInGameGoToTheParty() throws Exception {
        UserProfile other = new Gson().fromJson("{\"_id\":\"u2\"}", UserProfile.class);
        // Adding the profile as INVITED posts a party invitation. Adding the same profile again as
        // REFUSED removes it from the party via DELETE on u2.
        game.viewModel.addPlayer(new PlayerEntry(other, JoinStatus.INVITED, false));
        idle(5);
        assertTrue(sent("POST /profile-groups/my/invitations"));

        game.viewModel.addPlayer(new PlayerEntry(other, JoinStatus.REFUSED, false));
        idle(5);
        assertTrue(sent("DELETE /profile-groups/my/profiles/u2"));
    }

    @Test
    public void addFriendInGameSendsAFriendRequest() throws Exception {
        // No answer is registered for this POST, so the test only checks that it was sent.
        game.viewModel.sendFriendRequest(new UserProfile("u2", RelationshipStatus.HAS_ACCOUNT));
        idle(5);
        assertTrue(sent("POST /profiles/my/friend-requests"));
    }

    @Test
    public void gameAskingForPortraitTurnsTheScreenToPortrait() throws Exception {
        // true asks for portrait.
        ClientInfo.getClientListListener().onOrientationChanged(true);
        idle(2);

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
    }

    /**
     * Reads recorded requests one at a time until one matches or none arrives within 200 ms. Any
     * request it reads is used up, so a later call cannot see it again.
     */
    boolean sent(String request) throws InterruptedException {
        RecordedRequest r;
        while ((r = backend.server.takeRequest(200, TimeUnit.MILLISECONDS)) != null) {
            if ((r.getMethod() + " " + r.getPath()).equals(request)) {
                return true;
            }
        }
        return false;
    }
}
