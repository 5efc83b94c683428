/*
 * Maps each ItemDetails to the result of its withOwnLikeChange call, always passing the one
 * boolean fixed at construction.
 */
package app.audio.aac;

import live.hatch.data.item.ItemDetails;

import rx.functions.Func1;

public final class ItemDetailsFlagFunc implements Func1<ItemDetails, ItemDetails> {
    public final boolean expanded;

    public ItemDetailsFlagFunc(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public ItemDetails call(ItemDetails itemDetails) {
        return itemDetails.withOwnLikeChange(expanded);
    }
}
