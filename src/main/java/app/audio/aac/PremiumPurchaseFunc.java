/*
 * Maps a Context to the intent from PremiumPurchaseActivity.createIntent, passing the one enabled
 * flag for both of that method's boolean parameters.
 */
package app.audio.aac;

import android.content.Context;
import android.content.Intent;

import live.hatch.activity.premium.PremiumPurchaseActivity;

import rx.functions.Func1;

public final class PremiumPurchaseFunc implements Func1<Context, Intent> {
    public final boolean enabled;

    public PremiumPurchaseFunc(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public Intent call(Context c) {
        return PremiumPurchaseActivity.createIntent(c, enabled, enabled);
    }
}
