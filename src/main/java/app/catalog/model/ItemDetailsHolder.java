/*
 * Wraps a single ItemDetails under the JSON key "item", so Gson can map a response whose item is
 * nested one level down.
 */
package app.catalog.model;

import com.google.gson.annotations.SerializedName;

import live.hatch.data.item.ItemDetails;

public class ItemDetailsHolder {

    @SerializedName("item")
    public ItemDetails item;

    public ItemDetails getItem() {
        return item;
    }

    public void setItem(ItemDetails item) {
        this.item = item;
    }
}
