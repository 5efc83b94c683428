package app.catalog.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RecentItems {

    @SerializedName("items")
    public List<RecentItem> items;

    public RecentItems() {
    }

    public RecentItems(List<RecentItem> items) {
        this.items = items;
    }

    /**
     * Never returns null. A missing list gives a fresh empty list, and additions to it are not
     * kept.
     */
    public List<RecentItem> getItems() {
        if (items == null) return new ArrayList<>();
        return items;
    }

    public void setItems(List<RecentItem> items) {
        this.items = items;
    }
}
