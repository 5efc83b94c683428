/*
 * Checks PartialList2. Adding to a singleton list moves its end to 2 and keeps the new element. A
 * transform whose observable emits two items per element keeps all of them, in order.
 */
package app.paging;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class PartialList2Test {

    @Test
    public void addToCompleteListKeepsTheNewItem() {
        PartialList2<String> list = PartialList2.singleton("a");
        list.add("b");
        assertEquals(2, list.getEnd());
        assertEquals(Arrays.asList("a", "b"), list.toList());
    }

    @Test
    public void transformEmittingMoreItemsKeepsThemAll() {
        PartialList2<Integer> list = PartialList2.ofList(Arrays.asList(1, 2));
        // Each of 1 and 2 is emitted twice, so the two-element list becomes four.
        PartialList2<Integer> doubled = list.transform(o -> o.flatMap(x -> Observable.just(x, x)));
        assertEquals(Arrays.asList(1, 1, 2, 2), doubled.toList());
    }
}
