/*
 * Tests two lookups of lobbies by competition id against a stub backend that answers the
 * competition's lobby list. Each test signs in and starts its own backend, and tearDown stops the
 * one the test made. The first test reads the list from the competition provider. The second
 * builds the spectator view model around a competition with only its id set, and checks which
 * lobby it picks.
 */
package app.competition2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.competition.data.Competition;
import app.result.Result;
import live.hatch.HatchApplication;
import live.hatch.TestBackend;
import live.hatch.data.gamesession.LobbyState;
import live.hatch.data.item.ItemDetails;

import static org.junit.Assert.assertEquals;

/**
 * The stage spectator's lobby list: the competition's lobbies, asked for by its id.
 */
@RunWith(RobolectricTestRunner.class)
public class SpectatorLobbyListTest {
    TestBackend backend;

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void lobbiesOfTheCompetitionAreListed() throws Exception {
        TestBackend.signIn();
        // The list endpoint answers a bare JSON array with one lobby.
        backend = new TestBackend().answer("GET /competition-events/c1/lobbies", "[{\"_id\":\"l1\",\"state\":\"LOOKING_FOR_PLAYERS\"}]").start();
        HatchApplication app = (HatchApplication) RuntimeEnvironment.getApplication();

        // Results without data are skipped, so the await returns the first result holding a loaded
        // list.
        Result<List<LobbyState>> lobbies = (Result<List<LobbyState>>) TestBackend.await(
                app.getCompetitionProvider().observeLobbyList("c1").filter(r -> r.getData() != null));

        assertEquals("l1", lobbies.getData().get(0).getId());
    }

    @Test
    public void spectatorPicksTheLobbyReadyLast() throws Exception {
        TestBackend.signIn();
        // Both lobbies are in game and differ only in readyAt, one hour apart; l2 is the later
        // one.
        backend = new TestBackend().answer("GET /competition-events/c1/lobbies",
                "[{\"_id\":\"l1\",\"state\":\"IN_GAME\",\"readyAt\":\"2026-01-01T10:00:00Z\"},"
                        + "{\"_id\":\"l2\",\"state\":\"IN_GAME\",\"readyAt\":\"2026-01-01T11:00:00Z\"}]").start();
        HatchApplication app = (HatchApplication) RuntimeEnvironment.getApplication();
        Competition competition = new Competition();
        // Only the id is set, since the lobby list is requested by it.
        competition.competitionId = "c1";
        // Apart from the competition and the item details, the view model gets services from the
        // application; the two null arguments are passed as they stand.
        SpectatorLobbyViewModel viewModel = new SpectatorLobbyViewModel(app, competition, new ItemDetails("i1", null, "Game"), null,
                app.getErrorHandlerInstance(), app.getUserDataService(), app.getNotificationRegistry(), app.getCompetitionService(),
                app.getChatService(), app.getAuthenticationService(), app.getCompetitionAuthProvider(), app.getSubscriptionService(),
                app.getGestureService(), app.getProfileService(), app.getLogger(), app.getConfigService(), app.getSessionStore());

        // createLobbySession gets null, and results without data are filtered out before the wait.
        Result<LobbyState> picked = (Result<LobbyState>) TestBackend.await(
                viewModel.createLobbySession(null).filter(r -> r.getData() != null));

        // l2, whose readyAt is later, is the lobby picked.
        assertEquals("l2", picked.getData().getId());
    }
}
