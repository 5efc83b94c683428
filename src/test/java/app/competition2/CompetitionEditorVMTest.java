/*
 * Checks that the competition editor's view model copies the picked start and end times into the
 * competition it edits. The view model gets the id c-1, the application's services and a no-op
 * callback; no backend is started.
 */
package app.competition2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.threeten.bp.ZonedDateTime;

import live.hatch.HatchApplication;

import static org.junit.Assert.assertEquals;

/**
 * The competition editor's time pickers, as CompetitionEditorActivity builds its view model: the
 * picked start and end times become the competition's start and end.
 */
@RunWith(RobolectricTestRunner.class)
public class CompetitionEditorVMTest {
    @Test
    public void pickedTimesAreTheCompetitionsStartAndEnd() {
        HatchApplication app = (HatchApplication) RuntimeEnvironment.getApplication();
        CompetitionEditorVM viewModel = new CompetitionEditorVM(app.getErrorHandlerInstance(), "c-1",
                app.getSyncServiceHandle(), app.getChatService(), app.getAccountService(), app.getLocationResolver(),
                app.getSessionStore(), () -> { });
        // A fixed UTC instant keeps the check independent of the device clock.
        ZonedDateTime start = ZonedDateTime.parse("2030-01-01T10:00Z");
        viewModel.setStartTime(start);
        // The end is two days after the start, so the two values differ and a swap between them
        // would show.
        viewModel.setEndTime(start.plusDays(2));

        // Both getters are read from the same competition the setters changed.
        assertEquals(start, viewModel.getCompetition().getStartAt());
        assertEquals(start.plusDays(2), viewModel.getCompetition().getEndAt());
    }
}
