package app.competition2;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import live.hatch.HatchApplication;
import live.hatch.TestBackend;
import live.hatch.data.competition.CompetitionState;

import app.competition.data.EditableCompetition;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The competition manager's details page, as CompetitionManagerDetailsActivity builds its view
 * model: a saved change (deactivate) reaches the competition stream the page redraws from.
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

    private static void idleUntil(List<?> list, int size) throws InterruptedException {
        for (int i = 0; i < 100 && list.size() < size; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void deactivateShowsOnThePage() throws Exception {
        backend.answer("GET /competition-events/managed/c-1", "{\"_id\":\"c-1\",\"state\":\"ACTIVE\"}")
                .answer("PUT /competition-events/managed/c-1", "{}")
                .answer("GET /competition-events/managed", "{\"results\":[]}");
        HatchApplication app = (HatchApplication) RuntimeEnvironment.getApplication();
        CompetitionManagerVM viewModel = new CompetitionManagerVM(app.getErrorHandlerInstance(), "c-1",
                app.getSyncServiceHandle(), app.getAccountService(), app.getChatService(), app.getSessionStore(), () -> { });
        List<EditableCompetition> shown = new CopyOnWriteArrayList<>();
        viewModel.observeCompetition().subscribe(shown::add);
        idleUntil(shown, 1);
        assertEquals(CompetitionState.ACTIVE, shown.get(0).getState());

        backend.answer("GET /competition-events/managed/c-1", "{\"_id\":\"c-1\",\"state\":\"DRAFT\"}");
        TestBackend.await(viewModel.unpublish());
        idleUntil(shown, 2);

        assertEquals(CompetitionState.DRAFT, shown.get(shown.size() - 1).getState());
    }
}
