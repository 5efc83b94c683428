package app.core.presenter.service;

import app.service.ClockProvider;

/**
 * The device clock as the game's clock: it needs no setting up, so it is always ready.
 */
public class ClockSource implements ClockProvider {
    @Override
    public boolean isClockReady() {
        return true;
    }
}
