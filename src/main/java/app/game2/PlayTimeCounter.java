package app.game2;

import android.content.Context;
import android.content.SharedPreferences;

import app.rx.ResumableComponent;

/**
 * Manages keeping track of game play-time.
 * <p>
 * This handles making sure the game isn't counted while the window is hidden.
 * <p>
 * The counter is persisted to preferences so it survives activity recreation.
 */
public class PlayTimeCounter implements ResumableComponent {

    public static final String PREFS_NAME = "game_time_counter";

    /**
     * Key used for lookup
     */
    public static final String ITEM_ID_KEY = "item_id";

    /**
     * Key used for storing the time
     */
    public static final String COUNTER_KEY = "counter";

    public final Object lock = new Object();

    public final Context context;

    public String currentItemId;

    // The counter only runs while all three of these flags are set.
    public boolean active = true;

    public boolean resumed = true;

    public boolean inForeground = true;


    /**
     * Time values are in milliseconds from System.currentTimeMillis.
     */
    public String savedItemId = null;

    public long sessionStart = -1;

    /**
     * Total time played of the current item.
     */
    public long accumulatedTime = 0;

    /**
     * The time that the current session started, or -1 if the counter isn't running.
     */
    public long startTime = -1;

    public PlayTimeCounter(final Context context) {
        this.context = context;
    }

    /**
     * Checks all the reasons the counter could be paused
     * and will start the counter if possible.
     * <p>
     * If it's already running, this will do nothing. To stop
     * the counter, {@link #stop()} should be called.
     */
    private void startIfReady() {
        // If we're not already running...
        if (startTime >= 0) {
            return;
        }

        // The counter runs only while active, resumed and inForeground are all true.
        if (active && resumed && inForeground) {
            start();
        }
    }

    /**
     * Stops the current (if any) active session and persists the score to disk.
     */
    private void stopAndPersist() {
        stop();
        persistCounter();
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Loads the saved-out score (if any) from disk.
     * <p>
     * If there's a saved out score for the current item ID,
     * the {@link #accumulatedTime} value will be initialized with it.
     *
     * @param itemId The ID of the item played.
     */
    private void loadSavedTime(final String itemId) {
        final SharedPreferences prefs = preferences();
        final String savedId = prefs.getString(ITEM_ID_KEY, null);
        // Another item starts from zero.
        accumulatedTime = 0;

        if (savedId != null) {
            final long counter = prefs.getLong(COUNTER_KEY, 0);
            // Saved time is restored only when the saved item matches the requested one.
            if (savedId.equals(itemId)) {
                // We're continuing playing again from before.
                accumulatedTime = counter;
            }
        }
    }

    /**
     * Initializes a new session.
     */
    private void start() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Ends the current session and accumulates the current time.
     */
    private void stop() {
        // If the counter isn't currently running...
        if (startTime < 0) {
            return;
        }

        // For example, a start of 1000 and a current time of 61000 add 60000 ms (one minute).
        accumulatedTime += System.currentTimeMillis() - startTime;
        startTime = -1;
    }

    /**
     * Saves the current play time and the ID of the item (if any) that
     * was being played to preferences. This will allow the time to persist
     * across activity and game destruction.
     */
    private void persistCounter() {
        // apply writes asynchronously; only the latest item ID and total are kept.
        preferences()
                .edit()
                .putString(ITEM_ID_KEY, currentItemId)
                .putLong(COUNTER_KEY, accumulatedTime)
                .apply();
    }

    @Override
    public void onStart() {
        synchronized (lock) {
            inForeground = false;
            // Stops the counter without saving. onPause and destroy also persist the total.
            stop();
        }
    }

    @Override
    public void destroy() {
        synchronized (lock) {
            stopAndPersist();
        }
    }

    @Override
    public void onStop() {
        synchronized (lock) {
            inForeground = true;
            startIfReady();
        }
    }

    @Override
    public void onPause() {
        synchronized (lock) {
            resumed = false;
            stop();
            persistCounter();
        }
    }

    @Override
    public void onResume() {
        synchronized (lock) {
            resumed = true;
            startIfReady();
        }
    }

    /**
     * @param active {@code true} if the counter should continue to run,
     *               {@code false} if the counter should be stopped.
     */
    public void setActive(final boolean active) {
        synchronized (lock) {
            // If there's no change...
            if (this.active == active) {
                return;
            }

            this.active = active;

            if (active) {
                startIfReady();
            } else {
                stop();
            }
        }
    }

    public void setItemId(final String id) {
        synchronized (lock) {
            // If we were already playing a game...
            if (currentItemId != null) {
                // Call the pause lifecycle methods to save out those settings before
                // we start the new game
                onPause();
            }

            currentItemId = id;

            // The saved time is loaded before onResume, so the new session adds to the restored
            // total.
            loadSavedTime(id);

            // Call the resume life cycle methods so we start the timer.
            onResume();
        }
    }
}
