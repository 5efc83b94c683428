/*
 * Gson-mapped wrapper for an "items" list of item details.
 */
package app.catalog.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import live.hatch.data.item.ItemDetails;

public class ItemDetailsList {
    @SerializedName("items")
    public List<ItemDetails> items;

    /**
     * A null list yields a fresh empty list, so callers can iterate without a null check. That
     * list is not stored here, so anything added to it is lost.
     */
    public List<ItemDetails> getItems() {
        if (items == null) return new ArrayList<>();
        return items;
    }

    public void setItems(List<ItemDetails> items) {
        this.items = items;
    }

    public ItemDetailsList() {
    }

    public ItemDetailsList(List<ItemDetails> items) {
        this.items = items;
    }
}
