/*
 * Keeps one permanent spectator mode in SharedPreferences as JSON. track overwrites it, and
 * isEnabled reads it back and starts the tournament stage through the navigator before returning
 * true. Nothing here removes the stored entry, so once track has run, every later isEnabled call
 * shows the stage again.
 */
package spectator;

import android.content.Context;
import android.content.SharedPreferences;

import app.competition.data.CompetitionPermanentSpectatorMode;
import app.presenter.EventTracker;
import app.presenter.JsonProvider;
import app.presenter.ShellNavigator;

/**
 * Stores the permanent spectator mode and restores it from the stored state.
 */
public class SpectatorModeStore implements EventTracker {
    public static final String PREFS_NAME = "competition_mode";
    public static final String SPECTATOR_KEY = "permanent_spectator_mode";
    public final SharedPreferences prefs;
    public final ShellNavigator spectatorController;
    public final JsonProvider jsonProvider;

    /**
     * @param context            Required for SharedPreferences instantiation
     * @param spectatorController Starts the restored spectator mode
     */
    public SpectatorModeStore(Context context,
                              ShellNavigator spectatorController,
                              JsonProvider jsonProvider) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.spectatorController = spectatorController;
        this.jsonProvider = jsonProvider;
    }

    @Override
    public void track(CompetitionPermanentSpectatorMode competitionMode) {
        // Uses the provider's Gson so that isEnabled parses it with the same settings. apply saves
        // asynchronously, replacing any earlier mode.
        String json = jsonProvider.getGson().toJson(competitionMode);
        prefs.edit()
                .putString(SPECTATOR_KEY, json)
                .apply();
    }

    @Override
    public boolean isEnabled() {
        // Restore the stored spectator mode, if there is one
        String json = prefs.getString(SPECTATOR_KEY, null);
        if (json == null)
            return false;
        // Malformed stored JSON makes fromJson throw, and since nothing here catches it, the
        // exception reaches the caller.
        CompetitionPermanentSpectatorMode competitionMode = jsonProvider.getGson().fromJson(json, CompetitionPermanentSpectatorMode.class);
        spectatorController.showTournamentStage(competitionMode.getCompetition(),
                competitionMode.getItem(),
                competitionMode.getDeviceGroup());
        return true;
    }
}
