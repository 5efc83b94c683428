package app.multiplayer.group;

import live.hatch.data.item.ItemDetails;

/**
 * An immutable pairing of an ItemDetails with a version id string.
 */
public class ItemWithVersion {

    public final ItemDetails item;
    public final String versionId;

    public ItemWithVersion(ItemDetails item, String versionId) {
        this.item = item;
        this.versionId = versionId;
    }

    public ItemDetails getItem() {
        return item;
    }

    public String getVersionId() {
        return versionId;
    }

    public ItemWithVersion(ItemDetails item) {
        // Uses the item's name as the versionId. A null item throws NullPointerException here.
        this(item, item.getName());
    }
}
