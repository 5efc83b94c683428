/*
 * The constructor, bindDetails and the nested Placeholder class have empty bodies, so creating or
 * binding a presenter does nothing.
 */
package app.timeline.recent;

import android.view.View;

import live.hatch.data.item.ItemDetails;

public class ItemDetailsPresenter {
    public ItemDetailsPresenter(View vg) {
    }

    public void bindDetails(ItemDetails itemDetails) {
    }

    public static class Placeholder {
    }
}
