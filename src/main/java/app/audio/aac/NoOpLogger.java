/*
 * Implements the verification Logger by discarding every message, through one shared instance.
 */
package app.audio.aac;

import com.sinch.verification.Logger;

public final class NoOpLogger implements Logger {

    public static final NoOpLogger INSTANCE = new NoOpLogger();

    private NoOpLogger() {
    }

    @Override
    public void println(int priority, String tag, String message) {
    }
}
