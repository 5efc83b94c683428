/*
 * Tests the competition manager screen against a stub backend, started fresh after sign-in for
 * each test. One test subscribes to the view model's competition stream, restubs the competition
 * answer, calls unpublish and waits for another emission. The other starts the details activity at
 * a fixed screen size and waits until the adapter reports a game row at position 3. Each wait
 * idles the main looper and sleeps 50 ms for up to 100 rounds.
 */
package app.competition2;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.TestBackend;
import live.hatch.activity.competition.CompetitionManagerDetailsActivity;
import live.hatch.data.competition.CompetitionState;

import app.competition.data.EditableCompetition;
import app.competition.list.CompetitionManagerAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The competition manager's details page, as CompetitionManagerDetailsActivity builds its view
 * model: a saved change (deactivate) reaches the competition stream the page redraws from, and
 * each game of a cup is laid out with its add-stage and leaderboard rows.
 */
@RunWith(RobolectricTestRunner.class)
public class CompetitionManagerVMTest {
    TestBackend backend;

    @Before
    public void setUp() throws Exception {
        TestBackend.signIn();
        backend = new TestBackend().start();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /**
     * Returns after about five seconds even if the list never reaches the size; the caller's
     * asserts then show the shortfall.
     */
    private static void idleUntil(List<?> list, int size) throws InterruptedException {
        for (int i = 0; i < 100 && list.size() < size; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void deactivateShowsOnThePage() throws Exception {
        // The PUT answers the change that unpublish saves, and the list GET answers with no
        // results.
        backend.answer("GET /competition-events/managed/c-1", "{\"_id\":\"c-1\",\"state\":\"ACTIVE\"}")
                .answer("PUT /competition-events/managed/c-1", "{}")
                .answer("GET /competition-events/managed", "{\"results\":[]}");
        HatchApplication app = (HatchApplication) RuntimeEnvironment.getApplication();
        CompetitionManagerVM viewModel = new CompetitionManagerVM(app.getErrorHandlerInstance(), "c-1",
                app.getSyncServiceHandle(), app.getAccountService(), app.getChatService(), app.getSessionStore(), () -> { });
        List<EditableCompetition> shown = new CopyOnWriteArrayList<>();
        viewModel.observeCompetition().subscribe(shown::add);
        // The first emission must be the stubbed ACTIVE competition.
        idleUntil(shown, 1);
        assertEquals(CompetitionState.ACTIVE, shown.get(0).getState());

        // The GET answer is swapped before unpublish, so any later read of c-1 returns DRAFT.
        backend.answer("GET /competition-events/managed/c-1", "{\"_id\":\"c-1\",\"state\":\"DRAFT\"}");
        TestBackend.await(viewModel.unpublish());
        idleUntil(shown, 2);

        // The last emission is read rather than the second, since more than two may have arrived
        // by now.
        assertEquals(CompetitionState.DRAFT, shown.get(shown.size() - 1).getState());
    }

    /**
     * A fixed screen size in dp, so position 3 is laid out and findViewByPosition can return its
     * view.
     */
    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void eachGameOfACupHasItsRowsOnThePage() throws Exception {
        // Two games, each with its item stubbed, and no device groups.
        backend.answer("GET /competition-events/managed/c-1", "{\"_id\":\"c-1\",\"state\":\"ACTIVE\",\"games\":[{\"item\":\"g-1\"},{\"item\":\"g-2\"}]}")
                .answer("GET /items/g-1", "{\"_id\":\"g-1\",\"name\":\"Space Race\"}")
                .answer("GET /items/g-2", "{\"_id\":\"g-2\",\"name\":\"Mini Golf\"}")
                .answer("GET /competition-event-device-groups", "{\"results\":[]}");
        CompetitionManagerDetailsActivity activity = Robolectric.buildActivity(CompetitionManagerDetailsActivity.class,
                CompetitionManagerDetailsActivity.createStartIntent(RuntimeEnvironment.getApplication(), "c-1")).setup().get();
        // Polls until position 3 reports the game view type, for at most 100 rounds of idling and
        // sleeping.
        for (int i = 0; i < 100 && activity.gamesView.getAdapter().getItemViewType(3) != CompetitionManagerAdapter.VIEW_TYPE_GAME; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Each game takes three rows in this order, so two games fill positions 0 to 5 with the
        // pattern repeated.
        int[] types = {CompetitionManagerAdapter.VIEW_TYPE_GAME, CompetitionManagerAdapter.VIEW_TYPE_CREATE_DEVICE_GROUP,
                CompetitionManagerAdapter.VIEW_TYPE_ITEM_LEADERBOARD};
        for (int i = 0; i < 6; i++) {
            assertEquals(types[i % 3], activity.gamesView.getAdapter().getItemViewType(i));
        }

        // By the three-row pattern, position 3 is the second game's header row.
        View second = activity.gamesView.getLayoutManager().findViewByPosition(3);
        assertNotNull("the second game is laid out", second);
        // The second game's row shows the name from its stubbed item answer.
        assertEquals("Mini Golf", ((TextView) second.findViewById(R.id.competition_editor_game_name)).getText().toString());
    }
}
