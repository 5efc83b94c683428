/*
 * Runnable that reports a finished stage to a spectator activity. It captures the stage index and
 * enabled flag at construction, so the onStageFinished call can be run later with those values.
 */
package app.tournament.stage;

import live.hatch.activity.competition.TournamentStageSpectatorActivity;

public final class SpectatorStageRunnable implements Runnable {
    public final TournamentStageSpectatorActivity activity;
    public final int index;
    public final boolean enabled;

    public SpectatorStageRunnable(TournamentStageSpectatorActivity activity, int index, boolean enabled) {
        this.activity = activity;
        this.index = index;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        activity.onStageFinished(index, enabled);
    }
}
