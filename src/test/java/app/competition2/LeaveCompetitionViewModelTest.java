/*
 * Tests the passcode submission of LeaveCompetitionViewModel against a stub backend started after
 * sign-in. submit builds a view model, sends the passcode and waits for its first Boolean answer.
 * With the organisation join stubbed, the answer is true and the request body holds the passcode.
 * With nothing stubbed, the answer is false.
 */
package app.competition2;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import live.hatch.HatchApplication;
import live.hatch.TestBackend;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The passcode prompt's view model, built as CompetitionPasscodeFragment builds it: a passcode the
 * backend knows joins the organisation, an unknown one (404) is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaveCompetitionViewModelTest {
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
     * Polls up to 100 rounds of 50 ms; returns null when no answer came, which the asserts then
     * report as a mismatch.
     */
    private Boolean submit(String passcode) throws InterruptedException {
        HatchApplication app = (HatchApplication) RuntimeEnvironment.getApplication();
        LeaveCompetitionViewModel viewModel = new LeaveCompetitionViewModel(app.getErrorHandlerInstance(),
                app.getSyncServiceHandle(), app.getSessionStore());
        List<Boolean> answers = new ArrayList<>();
        // Only the first emission is used; errors have no handler here.
        viewModel.leaveCompetition(passcode).subscribe(answers::add);
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A null result means nothing arrived in time.
        return answers.isEmpty() ? null : answers.get(0);
    }

    @Test
    public void knownPasscodeJoins() throws Exception {
        backend.answer("POST /competition-event-organisations/join", "{}");

        assertEquals(Boolean.TRUE, submit("ORG-7"));
        // Requests arrive in order and other calls may come first, so the loop skips ahead until
        // it reaches the join request.
        RecordedRequest sent = backend.server.takeRequest(1, TimeUnit.SECONDS);
        for (int seen = 0; seen < 100 && !sent.getPath().equals("/competition-event-organisations/join"); seen++) {
            sent = backend.server.takeRequest(1, TimeUnit.SECONDS);
        }
        // The passcode is sent as the code field of a JSON body.
        assertEquals("{\"code\":\"ORG-7\"}", sent.getBody().readUtf8());
    }

    @Test
    public void unknownPasscodeIsRefused() throws Exception {
        // No join answer is stubbed, so the request fails and the view model answers false.
        assertEquals(Boolean.FALSE, submit("WRONG"));
    }
}
