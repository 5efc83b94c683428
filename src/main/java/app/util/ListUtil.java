/*
 * Collection helpers, plus a list diff that reports edits as (position, count) callbacks. diffWith
 * walks the old list once and matches each old item against the next new item with findFn. An
 * unmatched old item opens a removal run, and an old item found further ahead closes that run and
 * marks the skipped new items for insertion. applyRun turns each run into remove, change and
 * insert calls. offset is the net count inserted minus removed, so reported positions refer to the
 * list as already edited.
 */
package app.util;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import rx.functions.Action2;
import rx.functions.Func1;
import rx.functions.Func2;

public class ListUtil {
    public static final String TAG = "ListUtil";

    /**
     * Removes old items [s, s2) and inserts nl new items at old index ns2; a negative s or ns2
     * skips that half. When onChange and equalsFn are given, leading old items equal to the new
     * items starting at ns are reported as changed rather than removed and reinserted. Returns the
     * new offset.
     */
    public static <IT> int applyRun(
            final List<IT> oldList,
            final List<IT> newList,
            @Nullable Action2<Integer, Integer> onInsert,
            @Nullable Action2<Integer, Integer> onRemove,
            @Nullable Action2<Integer, Integer> onChange,
            @Nullable Func2<IT, IT, Boolean> equalsFn,
            int s,
            int ns,
            int s2,
            int ns2,
            int nl,
            int offset,
            boolean force) {

        if (s >= 0) { //remove+replace
            int l = s2 - s;
            if (ns2 >= 0 && onChange != null && equalsFn != null && ns >= 0) {
                // In the final forced call maxOverlap is 0, so no pairing happens and nl is left
                // as is.
                int maxOverlap = force ? 0 : nl;
                int overlap = 0;
                int oi = s;
                int ni = ns;
                int o = 0;
                while (oi < oldList.size()
                        && ni < newList.size()
                        && o < l
                        && o < maxOverlap) {
                    if (equalsFn.call(oldList.get(oi), newList.get(ni)).booleanValue()) {
                        ++oi;
                        ++overlap;
                        ++ni;
                        ++o;
                    } else {
                        break;
                    }
                }

                if (overlap > 0) {
                    onChange.call(s + offset, overlap);
                    s = s + overlap;
                    l = l - overlap;
                    if (!force) {
                        nl = nl - overlap;
                    }
                }
            }
            if (l > 0) {
                onRemove.call(s + offset, l);
                offset -= l;
            }
        }

        if (ns2 >= 0) { //insert+replace
            if (force) {
                // Here nl arrives as new size minus old size; subtracting offset leaves new size
                // minus current size, the items still to append at ol + offset.
                nl -= offset;
            }
            if (nl > 0) {
                onInsert.call(ns2 + offset, nl);
                offset += nl;
            }
        }
        return offset;
    }

    public static <K, V> Map<K, V> mapOf(K key1, V value1, K key2, V value2) {
        Map<K, V> map = new HashMap<>(2);
        map.put(key1, value1);
        map.put(key2, value2);
        return map;
    }

    public static <K, V> Map<K, V> mapOf(K key1, V value1, K key2, V value2, K key3, V value3) {
        Map<K, V> map = new HashMap<>(3);
        map.put(key1, value1);
        map.put(key2, value2);
        map.put(key3, value3);
        return map;
    }

    public static int sizeOf(@Nullable Collection<?> collection){
        return collection == null ? 0 : collection.size();
    }

    /**
     * keyComparator orders the keys and also decides which keys are equal; values with a null key
     * are dropped, and each group keeps list order.
     */
    public static <KeyType, ValueType> Map<KeyType, List<ValueType>> groupBy(final List<ValueType> list, Func1<ValueType, KeyType> getKeyFromValueFn, Comparator<KeyType> keyComparator) {

        TreeMap<KeyType, List<ValueType>> dateMap = new TreeMap<>(keyComparator);
        for (ValueType value : list) {

            final KeyType key = getKeyFromValueFn.call(value);

            if (key == null) {
                continue;
            }

            List<ValueType> datedList = dateMap.get(key);
            if (datedList == null) {
                datedList = new ArrayList<>();
                dateMap.put(key, datedList);
            }

            datedList.add(value);
        }

        return dateMap;
    }


    public static boolean isEmpty(@Nullable final Collection<?> collection) {
        return collection == null ? true : collection.isEmpty();
    }

    public static boolean isNotEmpty(final List<?> list) {
        return !(isEmpty(list));
    }

    public static <IT> void diff(
            final List<IT> oldList,
            final List<IT> newList,
            @Nullable Action2<Integer, Integer> onInsert,
            @Nullable Action2<Integer, Integer> onRemove) {
        diffWith(oldList, newList, onInsert, onRemove, null, Object::equals, null);
    }

    /**
     * Example: old [A, B, C] and new [A, X, C]. A matches; B is not found ahead, so a run opens at
     * 1; C is found at new index 2 with one item skipped, giving onRemove(1, 1) then onInsert(1,
     * 1). If equalsFn accepts B and X, onChange(1, 1) is reported instead. findFn is called with
     * (old, new) and also (new, old).
     */
    public static <IT> void diffWith(
            final List<IT> oldList,
            final List<IT> newList,
            @Nullable Action2<Integer, Integer> onInsert,
            @Nullable Action2<Integer, Integer> onRemove,
            @Nullable Action2<Integer, Integer> onChange,
            Func2<IT, IT, Boolean> findFn,
            @Nullable Func2<IT, IT, Boolean> equalsFn) {


        final int ol = oldList.size();
        final int nl = newList.size();
        int offset = 0;
        int ns = -1;
        int ns2 = -1;
        int ni = 0;
        for (int oi = 0; oi < ol; ++oi) {

            // When the new list is exhausted, the rest of the old list from oi is left for the
            // final call to remove.
            if (ni >= nl) {
                ns = oi;
                break;
            }

            final IT oldItem = oldList.get(oi);
            int l = 0;
            int insertAt = -1;

            if (findFn.call(oldItem, newList.get(ni)).booleanValue()) { //found
                ++ni;
            } else {
                int newIndex = -1;
                for (int i = ni + 1; i < nl; ++i) {
                    l++;
                    if (findFn.call(newList.get(i), oldItem).booleanValue()) {
                        newIndex = i;
                        break;
                    }
                }

                if (newIndex < 0) {
                    //not found: starts (or extends) the run of old items to be removed
                    String message = "not found: " + oldItem;
                    if (ns < 0) {
                        ns2 = ni;
                        ns = oi;

                    }
                    continue;
                }

                String message = "found: " + oldItem + " at: " + newIndex;

                insertAt = oi;
                ni = newIndex + 1;
            }

            offset = applyRun(oldList, newList, onInsert, onRemove, onChange, equalsFn, ns, ns2, oi, insertAt, l, offset, false);
            ns = -1;
        }


        // Removes any open run through the end of the old list and appends any remaining new
        // items; old [A] and new [A, B, C] end with onInsert(1, 2).
        applyRun(oldList, newList, onInsert, onRemove, onChange, equalsFn, ns, ns2, ol, ol, nl - ol, offset, true);
    }
}
