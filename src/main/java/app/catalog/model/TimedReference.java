/*
 * Recent item with a final rank, label and pinned flag. The constructor stores the time through
 * setAccessedAt and leaves every inherited item field at its default.
 */
package app.catalog.model;

import org.threeten.bp.ZonedDateTime;

public class TimedReference extends RecentItem {
    public final int rank;
    public final String label;
    public final boolean pinned;

    public TimedReference(int rank, String assetGroup, ZonedDateTime time, boolean pinned) {
        this.rank = rank;
        this.label = assetGroup;
        this.pinned = pinned;
        setAccessedAt(time);
    }

    public String getLabel() {
        return label;
    }

    public int getRank() {
        return rank;
    }

    public boolean isPinned() {
        return pinned;
    }
}
