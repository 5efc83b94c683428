/*
 * Keeps a sparse, position-indexed view of a paged list. Items sit in a SparseArray by absolute
 * position. A sorted set of ranges records which spans count as loaded, and end plus complete
 * describe how far the whole list reaches. Insertion, removal and merging shift values and ranges
 * together, and findMissingRangesAndMark is the shared step that both computes unloaded spans and
 * records new ones as loaded. merge and applyLatest fold a stream of partial results into one
 * accumulated copy, chaining each result through next, which saveState walks when writing nested
 * changes.
 */
package app.paging;

import android.os.Parcelable;
import android.util.Pair;
import android.util.SparseArray;

import app.rx.Range;
import app.result.Result;
import app.util.RxUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * Represents (part of) a list of items placed along their order index in (part of)
 *  the whole range.
 *
 * Also tracks metadata:
 *  the loaded ranges.
 *  if the currently loaded parts are 'ended' i.e. the last part.
 *  the whole range itself (end).
 */
public class PartialList2<T> implements Iterable<Pair<Integer,T>> {

    /**
     * Ranges are ordered by start, then by length, so two ranges with equal start and length
     * collapse into one entry; the scans below rely on this ascending order to stop early. Below,
     * a range is written as the half-open span it covers, so [2,5) means start 2, length 3. Ranges
     * are not merged automatically, so adjacent entries can coexist.
     */
    public final Collection<Range> ranges = new TreeSet<>((a,b) -> {
        int rc = Integer.compare(a.getStart(), b.getStart());
        if (rc == 0) {
            rc = Integer.compare(a.getLength(), b.getLength());
        }
        return rc;
    });

    /**
     * Items keyed by absolute position; a position inside a range can still hold null, and
     * putValue or setValue can store values outside every range.
     */
    public final SparseArray<T> values;

    /**
     * end is the list's current or known size; complete says whether end is final, which
     * findMissingRangesAndMark uses to clip requests.
     */
    public int end = 0;
    public boolean complete = false;

    /**
     * merge points a first snapshot at itself and each later merged copy at the newer partial it
     * absorbed; append and saveState follow this chain.
     */
    public PartialList2<T> next;

    public PartialList2() {
        this.values = new SparseArray<>();
    }

    /**
     * Scans upward from 0 and returns the first position whose value is null, or end if every
     * position below end holds a value; with end 0 it returns 0 at once.
     */
    public int firstGap() {
        int gapStart = 0;
        while (true) {
            if (gapStart >= end) {
                return end;
            }
            if (values.get(gapStart) == null) {
                break;
            }
            ++gapStart;
        }
        return gapStart;
    }

    /**
     * Read-only form that reports unloaded spans within [pos, pos+length) without changing ranges.
     */
    public Collection<Range> findMissingRanges(final int pos, int length) {
        return findMissingRangesAndMark(pos, length, false);
    }

    /**
     * Walks the sorted ranges once, collecting each span of the request that no range covers. A
     * negative pos is clipped to 0 (pos -2, length 5 becomes start 0, length 3), and when complete
     * the request is also clipped to end. With markLoaded, each gap is recorded as loaded, and
     * when the range just before it ends exactly at the gap, that range is swallowed into it.
     * Example: ranges {[0,2)} and a call (2, 3, true) yield the gap [2,5), extended back to [0,5);
     * the set becomes {[0,5)} and [0,5) is returned.
     */
    public Collection<Range> findMissingRangesAndMark(final int pos, int length, final boolean markLoaded) {
        final int nominalStart;
        int realLength;
        if (pos < 0) {
            nominalStart = 0;
            realLength = length + pos;
        } else {
            nominalStart = pos;
            realLength = length;
        }

        // Uses the raw pos, so a clipped request still ends at pos+length.
        int nominalEnd = pos + length;
        if (realLength <= 0) {
            return Collections.emptyList();
        }

        int realStart = nominalStart;
        int realEnd = nominalEnd;

        if (complete) {
            realEnd =  Math.min(nominalEnd, end);
        }

        Collection<Range> missingRanges = null;
        Range previous = null;
        List<Range> loadedRanges = null;
        for (final Range missing : ranges) {
            // A range starting at or after the request end, and every later one, cannot overlap
            // it, so the loop stops.
            if (missing.getStart() >= realEnd) {
                previous = missing;
                break;
            }

            // A range ending at or before the current start lies wholly before the request; it is
            // skipped but kept as the merge candidate.
            if (missing.getStart() + missing.getLength() <= realStart) {
                previous = missing;
                continue;
            }

            // A range starting beyond realStart leaves [realStart, range start) uncovered.
            if (missing.getStart() > realStart) {
                if (missingRanges == null) {
                    missingRanges = new ArrayList<>(1);
                }
                // Only the range remembered as previous at this point is considered for merging.
                if (markLoaded && previous != null &&
                      (previous.getStart() + previous.getLength()) == realStart) {
                    if (loadedRanges == null) {
                        loadedRanges = new ArrayList<>(1);
                    }
                    loadedRanges.add(previous);
                    realStart = previous.getStart();
                }
                missingRanges.add(new Range(realStart, missing.getStart() - realStart));
            }
            // Continue after this range; the request is fully covered once that point reaches
            // realEnd.
            realStart = missing.getStart() + missing.getLength();
            previous = missing;

            if (realEnd <= realStart) {
                break;
            }
        }

        // What remains after the last overlapping range is a trailing gap. If the loop stopped on
        // a range past the request, previous is that range, which starts beyond realStart and so
        // cannot end there, and no merge happens.
        if (realEnd > realStart) {
            if (missingRanges == null) {
                missingRanges = new ArrayList<>(1);
            }
            if (markLoaded && previous != null &&
                    (previous.getStart() + previous.getLength()) == realStart) {
                if (loadedRanges == null) {
                    loadedRanges = new ArrayList<>(1);
                }
                loadedRanges.add(previous);
                realStart = previous.getStart();
            }

            missingRanges.add(new Range(realStart, realEnd - realStart));
        }

        // The set is changed only after the walk, because modifying a TreeSet while iterating over
        // it makes its iterator fail.
        if (markLoaded) {
            if (missingRanges != null) {
                ranges.addAll(missingRanges);
            }
            if (loadedRanges != null) {
                ranges.removeAll(loadedRanges);
            }
        }

        return missingRanges == null ? Collections.emptyList() : missingRanges;
    }

    /**
     * Reads positions pos to pos+length-1 straight from values, ignoring ranges; with includeNulls
     * false, empty positions are dropped, so the result may be shorter than length.
     */
    public List<T> getItems(final int pos, final int length, final boolean includeNulls) {
        final ArrayList<T> items = new ArrayList<>(length);
        for (int i = 0; i < length; ++i) {
            final T item = values.get(pos + i);
            if (includeNulls || item != null) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Bound for loading from startAt: the final end when complete, 1 when nothing is known yet,
     * otherwise startAt plus end, e.g. incomplete with end 10 and startAt 5 gives 15.
     */
    public int getEndFor(int startAt) {
        return complete ? end : end == 0 ? 1 : startAt + end;
    }

    /**
     * Opens a slot at pos by shifting ranges and later values up one, then writes item there.
     * Example: range [0,3) holding a,b,c and insert(1, x) grows the range to [0,4), moves c to 3
     * and b to 2, raises end to 4 and writes x at 1, giving a,x,b,c.
     */
    public void insert(int pos, T item) {
        shiftRanges(pos, 1);
        // With no ranges, shiftRanges leaves end at 0; this makes it at least 1 before insertAll
        // raises it to pos+1.
        if (end == 0) {
            ++end;
        }
        insertOne(pos, item);
    }



    /**
     * Moves every range ending at or after pos by one, up for amount 1 or down for -1. A range
     * with pos past its start changes length, including one ending exactly at pos, so inserting at
     * its end grows it; a range starting at or after pos moves whole. Values are moved in place so
     * the SparseArray stays aligned with the new ranges.
     */
    private void shiftRanges(int pos, int amount) {
        if (amount != -1 && amount != 1) {
            throw new UnsupportedOperationException("shift other than -1 and +1 unsupported for now");
        }

        List<Range> removeRanges = null;
        List<Range> addRanges = null;

        for (Range range  : ranges) {
            int rangeEnd = range.getStart() + range.getLength();
            if (rangeEnd < pos) {
                continue;
            }
            if (removeRanges == null) {
                removeRanges = new ArrayList<>(2);
            }
            removeRanges.add(range);

            if (addRanges == null) {
                addRanges = new ArrayList<>(2);
            }

            if (pos > range.getStart()) {
                // Shrinking a one-item range to zero drops it instead of keeping an empty range.
                if ((range.getLength() + amount) > 0) {
                    // keep range start, change its length
                    addRanges.add(new Range(range.getStart(), range.getLength() + amount));
                }
            } else {
                // shift range by amount
                addRanges.add(new Range(range.getStart() + amount, range.getLength()));
            }

            // shift values for removal
            if (amount < 0) {
                // Moving down runs low to high so each slot is read before it is overwritten; the
                // range's old last slot is then cleared.
                for (int i = Math.max(pos, range.getStart()); i < rangeEnd; ++i) {
                    values.put(i + amount, values.get(i));
                }
                values.remove(rangeEnd + amount);
            }
        }
        if (removeRanges != null) {
            ranges.removeAll(removeRanges);

            // shift values for addition
            if (amount > 0) {
                // removeRanges is in ascending start order, so walking it backwards and copying
                // each range top-down moves higher values before lower ones can overwrite them.
                // rangeStart is the offset of pos inside a range that straddles it, so only the
                // part at or above pos moves.
                for (int rc = removeRanges.size() - 1; rc >= 0; --rc) {
                    final Range range = removeRanges.get(rc);
                    int rangeStart = range.getStart() < pos ? pos - range.getStart() : 0;
                    for (int i = range.getLength() - 1; i >= rangeStart; --i) {
                        values.put(range.getStart() + i + amount, values.get(range.getStart() + i));
                    }
                }
            }
        }
        if (addRanges != null) {
            ranges.addAll(addRanges);
        }

        // With no ranges left end resets to 0; otherwise end moves with the shift when it is at or
        // after pos.
        if (ranges.isEmpty()) {
            end = 0;
        } else {
            if (this.end >= pos) {
                this.end += amount;
            }
        }
    }

    /**
     * A null source gives null; otherwise the copy constructor is used.
     */
    public static <T> PartialList2<T> copyOf(PartialList2<T> other) {
        if (other == null) {
            return null;
        } else {
            return new PartialList2<T>(other);
        }
    }

    public PartialList2(boolean complete) {
        this();
        this.complete = complete;
    }

    /**
     * Carries values, ranges, end and complete; next is not set, so a copy starts unchained.
     */
    public PartialList2(PartialList2<T> other) {
        this.values = other.values.clone();
        this.ranges.addAll(other.ranges);
        this.end = other.end;
        this.complete = other.complete;
    }

    /**
     * Places items from position 0 through insertAll, which sets end and marks one range; an empty
     * list leaves no ranges.
     */
    public PartialList2(List<T> items) {
        this();
        insertAll(0, items);
    }

    public PartialList2(List<T> items, boolean complete) {
        this(items);
        this.complete = complete;
        this.end = items.size();
    }

    public static <T> PartialList2<T> singleton(T item) {
        return new PartialList2<T>(item, true);
    }

    public PartialList2(T item, boolean complete) {
        this();
        this.values.append(0, item);
        this.ranges.add(new Range(0, 1));
        this.complete = complete;
        this.end = 1;
    }


    public static <T> PartialList2<T> ofList(List<T> items) {
        return new PartialList2<>(items, true);
    }


    public static <T> PartialList2<T> emptyWithFlag(boolean complete) {
        return new PartialList2<>(complete);
    }

    public void insertOne(int pos, T item) {
        insertAll(pos, Collections.singletonList(item));
    }

    /**
     * Writes without updating ranges or end, so a value outside every range is skipped by
     * iteration, toList and the other range-driven reads.
     */
    public void putValue(int pos, T item) {
        values.put(pos, item);
    }

    /**
     * Places other's loaded items after this list's current end.
     */
    public <R extends T> void appendFrom(PartialList2<R> other) {
        mergeFromAt(other, this.end);
    }

    /**
     * values.append acts as put when pos is not past the largest key, so existing items in the
     * span are overwritten, not shifted. end only grows, and the span is then marked loaded,
     * merging with a range that ends exactly at pos.
     */
    public void insertAll(int pos, List<T> items) {
        for (int i = 0; i < items.size(); ++i) {
            values.append(pos + i, items.get(i));
        }
        end = Math.max(end, pos + items.size());
        findMissingRangesAndMark(pos, items.size(), true);
    }

    /**
     * Writes at end without shifting; insertAll then raises end by one and marks that slot loaded.
     */
    public void add(T item) {
        insertOne(end, item);
    }


    /**
     * True only for a list known to be final and empty.
     */
    public boolean isCompletelyEmpty() {
        return complete && end == 0;
    }

    /**
     * Builds a new list with items at positions 0 to n-1, where n is items.size(), and this list's
     * loaded items moved up by n behind them; end becomes this end plus n. The next chain is
     * rebuilt the same way: a self-link stays a self-link on the new list, and any other
     * predecessor receives the same items through its own append.
     */
    public PartialList2<T> append(List<T> items) {
        final PartialList2<T> partial = new PartialList2<T>(items, isComplete());
        partial.appendFrom(this);
        partial.end = end + items.size();
        if (next != null) {
            if (next == this) {
                partial.next = partial;
            } else {
                partial.next = next.append(items);
            }
        }
        return partial;
    }

    public PartialList2(final PartialList2<T> other, final int offset, final boolean complete) {
        this(other, offset, complete, 0);
    }

    /**
     * Copies other's loaded values and ranges moved up by offset. Example: other with range [0,5)
     * and end 5, offset 10 and endSize 0 gives range [10,15) and end 15. A non-zero endSize
     * replaces end and also forces complete.
     */
    public PartialList2(
            final PartialList2<T> other,
            final int offset,
            final boolean complete,
            final int endSize) {
        this(complete || endSize > 0);

        for (Range range : other.ranges) {
            for (int i = 0; i < range.getLength(); ++i) {
                this.values.put(offset + range.getStart() + i, other.values.get(range.getStart() + i));
            }
            ranges.add(new Range(range.getStart() + offset, range.getLength()));
         }
        this.end = endSize == 0 ? other.end + offset : endSize;
    }


    /**
     * Copies ranges, end and complete into an empty list of another item type; mapValues and
     * mapIndexed then fill its values.
     */
    public <R> PartialList2<R> copyMeta() {
        final PartialList2<R> other = new PartialList2<R>();
        other.ranges.addAll(ranges);
        other.end = end;
        other.complete = complete;
        return other;
    }


    /**
     * Sets end without touching ranges or values.
     */
    public void setEnd(final int size) {
        this.end = size;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(final boolean complete) {
        this.complete = complete;
    }

    public void setValue(int i, T t) {
        this.values.put(i, t);
    }

    /**
     * Returns null for an empty position, whether loaded or not.
     */
    public T get(int i) {
        return this.values.get(i);
    }

    public void mergeFrom(PartialList2<T> other) {
        mergeFromAt(other, 0);
    }

    /**
     * First adjusts this list's end: when other's shifted end reaches this end, or other is
     * complete, end becomes other.end plus offset. A complete other also makes this list complete
     * and drops the ranges and values between the new and old end through removeRange. Each of
     * other's ranges is then copied at offset and marked loaded, merging with a range ending right
     * at it.
     */
    public <R extends T> void mergeFromAt(PartialList2<R> other, int offset) {
        final int thisEnd = other.end + offset;
        if (thisEnd >= end || other.complete) {
            if (other.complete) {
                complete = true;
                if (thisEnd < end) {
                    removeRange(thisEnd, end - thisEnd);
                }
            }
            values.removeAtRange(thisEnd, end - thisEnd);
            end = thisEnd;
        }

        for (Range range : other.ranges) {
            for (int j = 0; j < range.getLength(); ++j) {
                values.append(offset + range.getStart() + j, other.values.get(range.getStart() + j));
            }
            findMissingRangesAndMark(offset + range.getStart(), range.getLength(), true);
        }
    }

    /**
     * Clears the position, then shifts everything after it down one. Example: [0,4) holding
     * a,b,c,d and removeAt(1) splits into [0,1) and [2,4), then the second moves to [1,3), giving
     * a,c,d in two adjacent ranges with end 3.
     */
    public void removeAt(final int at) {
        removeRange(at, 1);
        shiftRanges(at + 1, -1);
    }

    /**
     * The predicate sees every loaded position, null values included, before any shift. Each match
     * is then removed by shifting the rest of the list down one over it, so ranges, values and end
     * all shrink.
     */
    public void removeIf(final Func1<T, Boolean> remove) {
        final ArrayList<Integer> removedList = new ArrayList<>(1);
        for (Range range : ranges) {
            final int startAt = range.getStart();
            for (int j = 0; j < range.getLength(); ++j) {
                if (remove.call(values.get(startAt + j))) {
                    removedList.add(startAt + j);
                }
            }
        }
        // shift from the last match so earlier positions stay valid
        for (int k = removedList.size() - 1; k >= 0; --k) {
            shiftRanges(removedList.get(k) + 1, -1);
        }
    }

    /**
     * Only clears matching values: ranges and end stay, so those positions remain loaded and read
     * as null.
     */
    public boolean removeIfAny(final Func1<T, Boolean> remove) {
        boolean removedAny = false;
        for (Range range : ranges) {
            final int startAt = range.getStart();
            for (int j = 0; j < range.getLength(); ++j) {
                if (remove.call(values.get(startAt + j))) {
                    values.remove(startAt + j);
                    removedAny = true;
                }
            }
        }
        return removedAny;
    }

    /**
     * Cuts [at, at+length) out of every overlapping range, keeping the pieces before and after,
     * and clears those values; nothing shifts and end is unchanged. Example: [0,10) with
     * removeRange(3,2) becomes [0,3) and [5,10).
     */
    public void removeRange(final int at, final int length) {
        List<Range> removeRanges = null;
        List<Range> addRanges = null;
        for (Range range : ranges) {
            int realEnd = range.getStart() + range.getLength();
            if (realEnd <= at) {
                continue;
            }
            int atEnd = at + length;
            if (atEnd <= range.getStart()) {
                continue;
            }
            if (removeRanges == null) {
                removeRanges = new ArrayList<>(1);
            }
            removeRanges.add(range);

            int endLength = at - range.getStart();
            if (endLength > 0) {
                if (addRanges == null) {
                    addRanges = new ArrayList<>(1);
                }
                addRanges.add(new Range(range.getStart(), endLength));
            }
            endLength = range.getLength() - (atEnd - range.getStart());
            if (endLength > 0) {
                if (addRanges == null) {
                    addRanges = new ArrayList<>(1);
                }
                addRanges.add(new Range(atEnd, endLength));
            }
        }
        if (removeRanges != null) {
            ranges.removeAll(removeRanges);
        }
        if (addRanges != null) {
            ranges.addAll(addRanges);
        }
        for (int i = at; i < at + length; ++i) {
            values.remove(i);
        }
    }

    /**
     * Produces the same ranges and end; null values stay null without calling map.
     */
    public <R> PartialList2<R> mapValues(final Func1<T,R> map) {
        final PartialList2<R> mappedList = this.copyMeta();
        for (Range range : ranges) {
            for (int i = 0; i < range.getLength(); ++i) {
                final T item = values.get(range.getStart() + i);
                final R mapped = item == null ? null : map.call(item);
                mappedList.values.put(range.getStart() + i, mapped);
            }
        }
        return mappedList;
    }

    /**
     * Runs the transform over the items of each loaded range, blocking, and
     *   places the results at the range's start.
     */
    public <R> PartialList2<R> transform(Func1<Observable<T>, Observable<R>> transform) {
        // The result starts with end 0 and only this list's complete flag; end grows to cover each
        // range's output.
        final PartialList2<R> transformed = new PartialList2<>();
        transformed.setComplete(complete);

        // A mutable holder lets the anonymous subscriber advance the write position, which a
        // captured local could not; it is reset for each range.
        final Counter counter = new Counter();
        for (Range range : ranges) {
            Counter.setValue(counter, 0);
            final List<T> data = new ArrayList<>(range.getLength());
            for (int j = 0; j < range.getLength(); ++j) {
                data.add(values.get(range.getStart() + j));
            }
            // Null values in the range are passed to the transform as items.
            final Observable<R> observable = transform.call(Observable.from(data));
            final AtomicReference<Throwable> error = new AtomicReference<>(null);
            // toBlocking makes subscribe return only after the transformed observable ends, so
            // counter and error are settled when read below.
            observable.toBlocking().subscribe(new Subscriber<R>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(final Throwable e) {
                    error.set(e);
                }

                @Override
                public void onNext(final R r) {
                    transformed.values.put(range.getStart() + Counter.getValue(counter), r);
                    Counter.postIncrement(counter);
                }
            });
            // The error is rethrown once the blocking subscription returns, stopping the whole
            // transform.
            if (error.get() != null) {
                throw Exceptions.propagate(error.get());
            }
            // Example: a range [4,7) whose transform emits 6 items writes positions 4 to 9, raises
            // end to at least 10 and, since 6 is more than 3, marks [4,10) loaded; emitting 2
            // items would add [4,6) directly.
            final int subRangeLength = Counter.getValue(counter);
            if (subRangeLength > 0) {
                // recompute the transformed size
                transformed.end = Math.max(transformed.end, range.getStart() + subRangeLength);
                if (subRangeLength > range.getLength()) {
                    // more results than source items: merge into the loaded ranges
                    transformed.findMissingRangesAndMark(range.getStart(), subRangeLength, true);
                } else {
                    // results fit within the source range
                    transformed.ranges.add(new Range(range.getStart(), subRangeLength));
                }
            }
        }
        return transformed;
    }

    /**
     * Replaces in place at each loaded position whose value passes test; test may receive null,
     * and ranges and end are untouched.
     */
    public void replaceMatching(final Func1<T,Boolean> test, final Func1<T,T> function) {
        for (Range range : ranges) {
            for (int j = 0; j < range.getLength(); ++j) {
                final T item = values.get(range.getStart() + j);
                if (test.call(item)) {
                    values.put(range.getStart() + j, function.call(item));
                }
            }
        }
    }

    /**
     * Plain mutable int with static accessors, used by transform.
     */
    public static final class Counter {

        public int value = 0;

        public static int getValue(final Counter counter) {
            return counter.value;
        }

        public static int setValue(final Counter counter, int value) {
            return counter.value = value;
        }

        /**
         * Returns the value before incrementing.
         */
        public static int postIncrement(final Counter counter) {
            return counter.value++;
        }
    }

    public Iterator<T> valueIterator() {
        return (Iterator<T>) createIterator(false);
    }

    @Override
    public Iterator<Pair<Integer,T>> iterator() {
        return (Iterator<Pair<Integer,T>>) createIterator(true);
    }


    /**
     * Yields loaded positions in range order, as the value (possibly null) or, with emitIndex, a
     * Pair of position and value. rangeIndex counts finished ranges; whenever currentRange is
     * null, advance re-walks the set from its start to the rangeIndex-th range, so each lookup is
     * linear in the number of ranges.
     */
    public Iterator<?> createIterator(final boolean emitIndex) {
        return new Iterator<Object>() {

            public int rangeIndex = 0;
            public Range currentRange = null;
            public int offsetInRange = 0;

            private void advance() {
                if (currentRange == null) {
                    int i = 0;
                    for (Range range : ranges) {
                        if (i >= rangeIndex) {
                            currentRange = range;
                            break;
                        }
                        ++i;
                    }
                }
            }

            @Override
            public boolean hasNext() {
                if (rangeIndex >= ranges.size()) {
                    return false;
                }
                advance();
                return currentRange != null &&
                        offsetInRange < currentRange.getLength();
            }

            @Override
            public Object next() {
                advance();
                // Past the last range advance finds nothing, so next throws instead of returning
                // null.
                if (currentRange == null) {
                    throw new NoSuchElementException("no next");
                }
                final int itemPos = currentRange.getStart() + offsetInRange;

                final T next = get(itemPos);

                ++offsetInRange;
                // After a range's last position, state resets so the next call looks up the
                // following range.
                if (offsetInRange >= currentRange.getLength()) {
                    currentRange = null;
                    offsetInRange = 0;
                    rangeIndex++;
                }
                if (emitIndex) {
                    return new Pair<Integer,T>(itemPos, next);
                } else {
                    return next;
                }
            }
        };
    }


    /**
     * Each call creates a fresh accumulator, shared by every subscription to the stream it
     * composes.
     */
    public static <T> Observable.Transformer<Result<PartialList2<T>>,Result<PartialList2<T>>> createTracker() {
        final  AtomicReference<PartialList2<T>> ref = new AtomicReference<>(null);
        return observable -> observable.compose(PartialList2.trackWith(ref));
    }

    /**
     * Each emitted result is replaced by one carrying the merge accumulated in ref.
     */
    public static <T> Observable.Transformer<Result<PartialList2<T>>,Result<PartialList2<T>>> trackWith(AtomicReference<PartialList2<T>> ref) {
        return observable -> observable
                .map(result -> applyLatest(ref, result));
    }

    /**
     * Merges the incoming data into the current accumulated list, stores the outcome in ref and
     * rebuilds the Result with the original error and fresh flag.
     */
    public static <T> Result<PartialList2<T>> applyLatest(final AtomicReference<PartialList2<T>> ref, final Result<PartialList2<T>> result) {
        final PartialList2<T> all = merge(ref.get(), result.getData());
        ref.set(all);
        return new Result<>(all, result.getError(), result.getFresh());
    }

    /**
     * The first non-null result becomes the accumulator as is and links to itself, which saveState
     * writes as a list reference. Later results with content (end not 0) or that are complete are
     * merged into a copy, so the instance returned earlier is not changed, and the copy links to
     * the result it absorbed. A null result, or one empty and incomplete, returns sink unchanged.
     */
    public static <T> PartialList2<T> merge(PartialList2<T> sink, PartialList2<T> newer) {
        if (sink == null) {
            sink = newer;
            if (sink != null) {
                sink.setNext(sink);
            }
        } else {
            if (newer != null &&
                    (newer.getEnd() != 0 || newer.isComplete())) {
                sink = sink.copy();
                sink.mergeFrom(newer);
                sink.setNext(newer);
            }
        }
        return sink;
    }

    /**
     * Returns null when items or ranges are missing. Items are stored flat, so they are dealt out
     * over the ranges in ascending order, the same order toList writes them; if items run out,
     * later positions stay empty. end and complete come from the saved state, not from the items.
     */
    public static <T extends Parcelable> PartialList2<T> restore(final PartialListChanges<T> saved) {
        if (saved.getItems() == null || saved.getRanges() == null) {
            return null;
        }
        final List<T> items = saved.getItems();
        final Collection<Range> ranges = RxUtils.collectBlocking(saved.getRanges(), rs -> rs.map(Range::new));

        final PartialList2<T> partial = new PartialList2<>(saved.isEnded());
        partial.end = saved.getCurrentEnd();

        final Iterator<T> itemIterator = items.iterator();

        partial.ranges.addAll(ranges);

        for (Range range : partial.ranges) {
            int start = range.getStart();
            for (int i = 0; i < range.getLength() && itemIterator.hasNext(); ++i) {
                partial.values.append(start + i, itemIterator.next());
            }
        }

        return partial;
    }

    /**
     * Writes items, ranges, end and complete. listRef marks a list whose next is itself; any other
     * predecessor is saved recursively as the nested previous changes, so the next chain is
     * written as a whole.
     */
    public <TParcelable extends Parcelable> PartialListChanges<TParcelable> saveState() {
        final boolean listRef;
        PartialListChanges<TParcelable> prevChanges = null;
        if (next == this) {
            listRef = true;
        } else if (next != null){
            listRef = false;
            prevChanges = next.saveState();
        } else {
            listRef = false;
        }
        final List ranges = RxUtils.collectBlocking(this.ranges, rs -> rs.map(Range::toRangeSpec));
        final List allItems = toList();
        return new PartialListChanges<>(allItems, ranges, end, complete, listRef, prevChanges);
    }

    /**
     * Checks every position below end, so a loaded position holding null also counts as a gap.
     */
    public boolean hasGaps() {
        for (int i = 0; i < this.end; ++i) {
            if (get(i) == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Value at the start of the lowest-starting range, which can itself be null; null also when
     * there are no ranges.
     */
    public T firstValue() {
        if (ranges.isEmpty()) {
            return null;
        }
        final Range range = ranges.iterator().next();
        return values.get(range.getStart());
    }


    /**
     * Ranges are read when a subscriber arrives, not when the observable is made, so each
     * subscriber sees the list as it then is; nulls are emitted as items.
     */
    public Observable<T> asObservable() {
        return Observable.create(subscriber -> {
            for (Range range : ranges) {
                for (int i = 0; i < range.getLength(); ++i) {
                    subscriber.onNext(values.get(range.getStart() + i));
                }
            }
            subscriber.onCompleted();
        });
    }

    public static <T> PartialList2<T> createComplete() {
        return new PartialList2<>(true);
    }

    public static <T> PartialList2<T> createIncomplete() {
        return new PartialList2<>(false);
    }

    /**
     * Flattens loaded positions in range order, nulls included; the capacity hint is the stored
     * entry count, which can differ from the result size.
     */
    public List<T> toList() {
        final ArrayList<T> eager = new ArrayList<>(values.size());
        for (Range range : ranges) {
            for (int i = 0; i < range.getLength(); ++i) {
                eager.add(values.get(range.getStart() + i));
            }
        }
        return eager;
    }

    /**
     * Stops at the first match; the predicate may receive null.
     */
    public boolean anyMatch(Func1<T,Boolean> matching) {
        for (Range range : ranges) {
            final int start = range.getStart();
            for (int i = 0; i < range.getLength(); ++i) {
                if (matching.call(values.get(start + i))) {
                    return true;
                }
            }
        }
        return false;
    }

    public int getEnd() {
        return end;
    }


    /**
     * TreeSet equality looks entries up through the start-and-length comparator. complete and end
     * must also match, and values are compared only at loaded positions, so entries outside ranges
     * are ignored.
     */
    public boolean contentEquals(final PartialList2<T> t) {
        final PartialList2<T> s = this;
        if (s.ranges.equals(t.ranges) &&
              s.complete == t.complete &&
              s.end == t.end) {
            for (final Range range : s.ranges) {
                int start = range.getStart();
                for (int i = 0; i < range.getLength(); ++i) {
                    if (!Objects.equals(s.values.get(start + i), t.values.get(start + i))) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Unlike mapValues, map runs for every loaded position, null values included, and also
     * receives the position.
     */
    public <R> PartialList2<R> mapIndexed(Func2<T, Integer, R> map) {
        final PartialList2<R> mapped = this.copyMeta();

        for (Range r : ranges) {
            int rStart = r.getStart();
            for (int i = 0; i < r.getLength(); ++i) {
                int pos = rStart + i;
                final T item = values.get(pos);
                mapped.values.put(pos, map.call(item, pos));
            }
        }
        return mapped;
    }


    /**
     * Runs once per loaded position in range order, passing null for empty ones.
     */
    public void forEachValue(Action1<T> action) {
        for (Range r : ranges) {
            int rStart = r.getStart();
            int rEnd = r.getLength() + rStart;
            for (int i = rStart; i < rEnd; ++i) {
                action.call(values.get(i));
            }
        }
    }

    @Override
    public String toString() {
        // list.size counts stored entries, not end.
        return "PartialList" +
                "{" +
                "list.size=" + (values == null ? "null" : values.size()) +
                ", currentEnd=" + end +
                ", ended=" + complete +
                ", loadedRanges=" + ranges +
                '}';
    }


    public PartialList2<T> getNext() {
        return next;
    }

    public void setNext(PartialList2<T> then) {
        this.next = then;
    }

    /**
     * Writes incoming items into loaded positions in range order; items beyond the total loaded
     * length are dropped, and ranges and end are unchanged. The range iterator is taken when the
     * subscriber is created, so changing ranges before feeding it makes the TreeSet iterator fail.
     */
    public Subscriber<T> createSubscriber() {
        return new Subscriber<T>() {
            public final Iterator<Range> rangeIterator = ranges.iterator();
            public Range currentRange = null;
            public int offsetInRange = 0;

            @Override
            public void onCompleted() { }

            @Override
            public void onError(final Throwable e) {
                // Errors are rethrown here instead of being stored.
                throw Exceptions.propagate(e);
            }

            @Override
            public void onNext(final T t) {
                if (currentRange == null) {
                    if (!rangeIterator.hasNext()) {
                        return;
                    }
                    currentRange = rangeIterator.next();
                    offsetInRange = 0;
                }
                values.put(currentRange.getStart() + offsetInRange, t);
                ++offsetInRange;
                if (offsetInRange >= currentRange.getLength()) {
                    currentRange = null;
                }
            }
        };
    }

    public PartialList2<T> copy() {
        return new PartialList2<>(this);
    }

    /**
     * Makes end final at newEnd. If the list is already complete with end at or below newEnd, this
     * instance is returned as is, so end is not raised; otherwise a copy gets newEnd and complete
     * and keeps its values and ranges, even past newEnd. Example: complete with end 5, withEnd(8)
     * returns this with end 5; incomplete with end 5, withEnd(3) gives a complete copy with end 3.
     */
    public PartialList2<T> withEnd(final int newEnd) {
        if (getEnd() <= newEnd && isComplete()) {
            return this;
        }
        final PartialList2<T> copy = copy();
        copy.setEnd(newEnd);
        copy.setComplete(true);
        return copy;
    }
}
