/*
 * Tracks CompetitionPermanentSpectatorMode events and reports whether tracking is enabled.
 */
package app.presenter;

import app.competition.data.CompetitionPermanentSpectatorMode;

public interface EventTracker {
    void track(CompetitionPermanentSpectatorMode event);

    boolean isEnabled();
}
