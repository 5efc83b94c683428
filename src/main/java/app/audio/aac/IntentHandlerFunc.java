package app.audio.aac;

import android.content.Intent;

import rx.functions.Func1;

/**
 * Applies GameLaunchService.withNewTaskFlags and returns the same intent instance it was given.
 */
public final class IntentHandlerFunc implements Func1<Intent, Intent> {
    public static final IntentHandlerFunc INSTANCE = new IntentHandlerFunc();

    private IntentHandlerFunc() {
        super();
    }

    @Override
    public Intent call(Intent intent) {
        GameLaunchService.withNewTaskFlags(intent);
        return intent;
    }
}
