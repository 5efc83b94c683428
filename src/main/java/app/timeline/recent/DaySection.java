/*
 * Holds one date range with its items, a list of Float relative times and three integer offsets.
 * Every field is final, set only in the constructor and returned unchanged by the getters.
 */
package app.timeline.recent;

import java.util.List;

import org.threeten.bp.LocalDate;

public class DaySection<T> {
    public final LocalDate startDate;
    public final LocalDate endDate;
    public final List<T> items;

    public final List<Float> relativeTimes;
    public final int startOffset;
    public final int endOffset;
    public final int topOffset;

    public DaySection(LocalDate startDate, LocalDate endDate, List<T> items, List<Float> relativeTimes, int startOffset, int endOffset, int topOffset) {
        this.startDate = startDate;
        this.endDate = endDate;
        // The lists are stored by reference, not copied, so later changes made by the caller show
        // through items and relativeTimes.
        this.items = items;
        this.relativeTimes = relativeTimes;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.topOffset = topOffset;
    }

    public int getTopOffset() {
        return topOffset;
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public int getEndOffset() {
        return endOffset;
    }

    public LocalDate getEndDate() {
        return endDate;
    }

    public List<T> getItems() {
        return items;
    }

    public List<Float> getRelativeTimes() {
        return relativeTimes;
    }
}
