/*
 * Rx function that turns a Context into the intent for the premium purchase TV activity, passing
 * the enabled flag for both boolean arguments.
 */
package app.audio.aac;

import android.content.Context;

import live.hatch.activity.premium.PremiumPurchaseTvActivity;

import rx.functions.Func1;

public final class PremiumPurchaseCaller implements Func1 {
    public final boolean enabled;

    @Override
    public final Object call(Object obj) {
        return PremiumPurchaseTvActivity.createIntent((Context)obj, this.enabled, this.enabled);
    }

    public PremiumPurchaseCaller(boolean enabled) {
        this.enabled = enabled;
    }
}
