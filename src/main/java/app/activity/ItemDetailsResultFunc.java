/*
 * Stateless singleton Rx two-argument function. It casts the second argument to Boolean, passes it
 * with the first to ItemDetailsActivity.onResult, and returns the Boolean unchanged.
 */
package app.activity;

import live.hatch.activity.ItemDetailsActivity;

import rx.functions.Func2;

public final class ItemDetailsResultFunc implements Func2 {
   public static final ItemDetailsResultFunc INSTANCE = new  ItemDetailsResultFunc();

   private ItemDetailsResultFunc() {}

    @Override
    public final Object call(Object source, Object value) {
        Boolean result = (Boolean)value;
        ItemDetailsActivity.onResult(source, result);
        return result;
    }
}
