/*
 * Checks ListUtil.diff through recorded insert and remove callbacks, and ListUtil.groupBy on keys
 * that may be null.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ListUtilTest {
    /**
     * Records each callback as "insert index,count" or "remove index,count" in call order, so
     * assertions also check ordering.
     */
    private static List<String> diff(List<String> oldList, List<String> newList) {
        List<String> calls = new ArrayList<>();
        ListUtil.diff(oldList, newList, (i, n) -> calls.add("insert " + i + "," + n), (i, n) -> calls.add("remove " + i + "," + n));
        return calls;
    }

    @Test
    public void replacedItemIsRemovedThenInserted() {
        // A replaced middle item is one removal then one insertion at index 1, not a change event.
        assertEquals(Arrays.asList("remove 1,1", "insert 1,1"), diff(Arrays.asList("A", "B", "C"), Arrays.asList("A", "X", "C")));
    }

    @Test
    public void tailIsRemovedOrAppended() {
        // Only the differing tail is reported: dropping B and C removes 2 rows from index 1,
        // adding them inserts 2 rows there.
        assertEquals(Arrays.asList("remove 1,2"), diff(Arrays.asList("A", "B", "C"), Arrays.asList("A")));
        assertEquals(Arrays.asList("insert 1,2"), diff(Arrays.asList("A"), Arrays.asList("A", "B", "C")));
    }

    @Test
    public void groupByDropsNullKeysAndKeepsOrder() {
        // The empty string maps to a null key and is left out; keys are lengths ordered by
        // Integer::compare, and each group keeps input order, so "a" precedes "d".
        Map<Integer, List<String>> groups = ListUtil.groupBy(Arrays.asList("bb", "a", "", "cc", "d"),
                s -> s.isEmpty() ? null : s.length(), Integer::compare);
        assertEquals(Arrays.asList("a", "d"), groups.get(1));
        assertEquals(Arrays.asList("bb", "cc"), groups.get(2));
        assertEquals(2, groups.size());
    }
}
