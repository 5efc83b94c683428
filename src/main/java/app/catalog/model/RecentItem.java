/*
 * Adds a last-access time to a referenced item, read from the "accessedAt" key. merge first runs
 * the parent merge and then applies the same keep-or-replace rule to accessedAt. The nested
 * comparator orders recent items newest first.
 */
package app.catalog.model;

import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

import live.hatch.base.DataUpdateResult;
import live.hatch.data.ContentReference;
import live.hatch.data.item.ItemDetails;

import org.threeten.bp.ZonedDateTime;

/**
 * POJO for containing items and a timestamp for when they were last loaded / interacted with
 */
public class RecentItem extends ReferencedItem {

    @SerializedName("accessedAt")
    public ZonedDateTime accessedAt;

    public RecentItem() {
    }

    public RecentItem(String itemId, String name, ContentReference listImage, ZonedDateTime accessedAt) {
        super(itemId, name, listImage);
        this.accessedAt = accessedAt;
    }

    public RecentItem(RecentItem other) {
        super(other);
        this.accessedAt = other.accessedAt;
    }

    /**
     * Takes the grid image of the details as the list image and leaves the teaser, flags and
     * player counts at their defaults.
     */
    public RecentItem(ItemDetails item, ZonedDateTime accessedAt) {
        super(item.getItemId(), item.getName(), item.getGridImage());
        this.accessedAt = accessedAt;
    }

    @Override
    public DataUpdateResult merge(ReferencedItem o, boolean preferExisting) {
        DataUpdateResult current = super.merge(o, preferExisting);
        // A plain ReferencedItem has no timestamp to merge, so the parent's result is returned
        // unchanged.
        if (!(o instanceof RecentItem)) return current;

        RecentItem toMerge = (RecentItem) o;

        DataUpdateResult result = DataUpdateResult.NO_DATA_REMAINS;
        // Follows the parent's rule: the incoming time wins unless preferExisting is set and a
        // time is already present. Keeping a non-null existing time marks SOME_DATA_REMAINS, and
        // null on both sides leaves NO_DATA_REMAINS.
        if (toMerge.accessedAt != null && (!preferExisting || this.accessedAt == null)) {
            this.accessedAt = toMerge.accessedAt;
        } else if (this.accessedAt != null) {
            result = DataUpdateResult.SOME_DATA_REMAINS;
        }

        return DataUpdateResult.getStronger(current, result);
    }

    @Override
    public RecentItem copy() {
        return new RecentItem(this);
    }

    public ZonedDateTime getAccessedAt() {
        return accessedAt;
    }

    public void setAccessedAt(ZonedDateTime accessedAt) {
        this.accessedAt = accessedAt;
    }

    /**
     * Sorts by accessedAt in descending order with null times last. For example, times 10:00, null
     * and 12:00 sort as 12:00, 10:00, null.
     */
    public static class AccessedAtComparator implements Comparator<RecentItem> {
        @Override
        public int compare(RecentItem o1, RecentItem o2) {
            if (o1.getAccessedAt() == null) {
                return o2.getAccessedAt() == null ? 0 : 1;
            }

            if (o2.getAccessedAt() == null) return -1;

            return o2.getAccessedAt().compareTo(o1.getAccessedAt());
        }
    }
}
