/*
 * Immutable flags for where an adapter row sits: first, last, and whether the row above has the
 * same base view type. RecommendedContentAdapter builds one on each bind and passes it to
 * page-link holders.
 */
package app.recommendation;

import androidx.annotation.NonNull;

/**
 * immutable data class
 */
public class RowPosition {
    public final boolean isFirst;
    public final boolean isLast;
    public final boolean hasSameTypeAbove;

    public RowPosition(boolean isFirst, boolean isLast, boolean hasSameTypeAbove) {
        this.isFirst = isFirst;
        this.isLast = isLast;
        this.hasSameTypeAbove = hasSameTypeAbove;
    }

    @NonNull
    public static RowPosition of(boolean isFirst, boolean isLast, boolean hasSameTypeAbove) {
        return new RowPosition(isFirst, isLast, hasSameTypeAbove);
    }

    public boolean isFirst() {
        return isFirst;
    }

    public boolean isLast() {
        return isLast;
    }

    public boolean hasSameTypeAbove() {
        return hasSameTypeAbove;
    }
}
