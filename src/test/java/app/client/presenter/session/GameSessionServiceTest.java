/*
 * Drives the session service's lobby join against a stub backend whose dispatcher can fail the
 * first join request with a chosen status and body. setUp stubs the token, profile, game-session
 * and leave answers, then waits for the first authentication refresh before taking the service
 * from the application. Each test sets the failure fields or a join answer, and then joins. join
 * collects every lobby result emitted before the stream completes or times out. The joins counter
 * counts join requests, so a test can tell whether the service tried again.
 */
package app.client.presenter.session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.multiplayer.group.GameModeReference;
import app.result.Result;
import app.session.request.SessionConnectOptions;
import live.hatch.HatchApplication;
import live.hatch.TestBackend;
import live.hatch.data.gamesession.LobbyState;
import live.hatch.data.gamesession.PlayerMode;
import live.hatch.exceptions.GroupLobbyFullException;
import live.hatch.exceptions.SessionFailedException;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Joining a game's lobby through the stream API: the errors and states that end or restart a join.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSessionServiceTest {
    /**
     * A lobby already in game whose session s1 is stubbed below as RUNNING.
     */
    static final String IN_GAME = "{\"_id\":\"l1\",\"state\":\"IN_GAME\",\"session\":\"s1\",\"maxPlayerCount\":1}";

    /**
     * Read and bumped on the mock server's dispatch thread, hence atomic.
     */
    final AtomicInteger joins = new AtomicInteger();
    /**
     * The failure fields are left unset by tests that need no failure; a null joinError makes
     * every join use its stubbed answer.
     */
    int joinErrorStatus;
    String joinError;
    TestBackend backend;
    GameSessionService sessions;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // getAndIncrement runs for every request on the join path, before joinError is
                // checked. So joins counts all of them, even when no failure is set, and only the
                // first can be failed.
                if (request.getPath().equals("/stream-api/1/lobbies/join") && joins.getAndIncrement() == 0 && joinError != null) {
                    return new MockResponse().setResponseCode(joinErrorStatus).setBody(joinError);
                }
                // Later joins and all other requests get the answers registered with answer().
                return super.dispatch(request);
            }
        }
                .answer("POST /auth/token", "{\"token\":\"e30.eyJleHAiOjQxMDI0NDQ4MDB9.s\",\"refreshToken\":\"r1\",\"profileId\":\"u1\"}")
                .answer("GET /profiles/my", "{\"_id\":\"u1\"}")
                .answer("GET /stream-api/1/game-sessions/s1", "{\"_id\":\"s1\",\"ip\":\"127.0.0.1\",\"port\":7000,\"state\":\"RUNNING\"}")
                .answer("POST /stream-api/1/lobbies/leave", "{}")
                .start();
        HatchApplication app = (HatchApplication) RuntimeEnvironment.getApplication();
        // Blocks up to five seconds for the first refresh, so the service starts signed in; if
        // nothing comes in time, setUp throws.
        app.getAuthenticationService().observeRefresh().timeout(5, TimeUnit.SECONDS).toBlocking().first();
        sessions = app.getSessionService();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    Observable<Result<LobbyState>> joinStream() {
        // Only the game mode and PLAYER are set. The ten-second timeout turns a stream that never
        // ends into an error, so the test does not hang.
        return sessions.observeLobby(new SessionConnectOptions(new GameModeReference("g1", "v1", "g1", "v1"),
                null, null, PlayerMode.PLAYER, null, null)).timeout(10, TimeUnit.SECONDS);
    }

    /**
     * toList waits for completion, so join returns only once the stream has ended.
     */
    List<Result<LobbyState>> join() {
        return joinStream().toList().toBlocking().first();
    }

    @Test
    public void fullGroupLobbyAnswersGroupLobbyFull() {
        // Status 400 with code 2001 on the first join is expected to come back as a
        // GroupLobbyFullException.
        joinErrorStatus = 400;
        joinError = "{\"code\":2001}";

        // The failure arrives as a Result carrying an error rather than as a stream error, so the
        // first emitted item is enough.
        Result<LobbyState> first = joinStream().toBlocking().first();

        // The exception carries the join's game mode; its item id g1 comes from the
        // GameModeReference built in joinStream.
        GroupLobbyFullException full = (GroupLobbyFullException) first.getError();
        assertEquals("g1", full.getGameMode().getItemId());
    }

    @Test
    public void failedLobbyEndsJoinWithSessionFailed() {
        // No failure is set, so the first join answers FAILED directly.
        backend.answer("POST /stream-api/1/lobbies/join", "{\"_id\":\"l1\",\"state\":\"FAILED\"}");

        List<Result<LobbyState>> results = join();

        // Exactly one result, the error, and then completion: a FAILED lobby ends the join without
        // a retry.
        assertEquals(1, results.size());
        assertTrue(results.get(0).getError() instanceof SessionFailedException);
    }

    @Test
    public void conflictLeavesLobbyAndJoinsAgain() throws Exception {
        // Only the first join gets 409; the second gets IN_GAME from the stub.
        joinErrorStatus = 409;
        joinError = "{}";
        backend.answer("POST /stream-api/1/lobbies/join", IN_GAME);

        List<Result<LobbyState>> results = join();

        // The last result is the lobby in game, with its ready session s1 taken from the stubbed
        // game-sessions answer.
        LobbyState last = results.get(results.size() - 1).getData();
        assertEquals(LobbyState.State.IN_GAME, last.getState());
        assertEquals("s1", last.getReadySession().getId());
        // Two join requests: the refused one and the retry.
        assertEquals(2, joins.get());
        // The service also sent a leave request during the join.
        assertTrue(sent("POST /stream-api/1/lobbies/leave"));
    }

    @Test
    public void eachLobbyStateArrivesOnce() {
        backend.answer("POST /stream-api/1/lobbies/join", IN_GAME);
        // A copy-on-write list, since states may be added from a thread other than the test's.
        List<LobbyState> states = new java.util.concurrent.CopyOnWriteArrayList<>();
        sessions.observeLobbyChanges().filter(state -> state != null).subscribe(states::add);

        join();

        // A distinct count equal to the size means no equal state came twice; the failure message
        // prints the whole list.
        assertEquals(states.toString(), states.stream().distinct().count(), states.size());
    }

    /**
     * Looks for a recorded request with this method and path. Each takeRequest removes the request
     * from the server's queue. The scan returns false once 200 ms pass with no further request.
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
