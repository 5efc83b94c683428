/*
 * Turns a Context emitted by an Rx stream into the intent built by createIntent, passing the same
 * flag, chosen at construction, on every call.
 */
package app.audio.aac;

import android.content.Context;

import live.hatch.activity.account.DocomoAccountSignInTvActivity;

import rx.functions.Func1;

/**
 * Calls DocomoAccountSignInTvActivity.createIntent with the given context and captured flag.
 */
public final class EnabledFunc implements Func1 {
    public final boolean enabled;

    public EnabledFunc(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final Object call(Object context) {
        // A non-Context input fails here with ClassCastException before createIntent runs.
        return DocomoAccountSignInTvActivity.createIntent((Context) context, this.enabled);
    }
}
