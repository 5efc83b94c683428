/*
 * INSTANCE is the only instance because of the private constructor; it keeps no state, and null
 * values pass through unchanged.
 */
package app.activity;

import live.hatch.activity.ItemDetailsActivity;

import rx.functions.Func1;

/**
 * Passes each value to ItemDetailsActivity and emits it unchanged.
 */
public final class ItemDetailsToggle implements Func1<Boolean, Boolean> {

    public static final ItemDetailsToggle INSTANCE = new ItemDetailsToggle();

    private ItemDetailsToggle() {
    }

    @Override
    public Boolean call(Boolean toggle) {
        ItemDetailsActivity.onToggle(toggle);
        return toggle;
    }
}
