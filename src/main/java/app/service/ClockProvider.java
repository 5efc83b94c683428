package app.service;

/**
 * The clock the game session reads its time from.
 */
public interface ClockProvider {
    boolean isClockReady();
}
