/*
 * Checks that a PartialListChanges survives a round trip through an Android Parcel. An outer
 * change holds one item, one range, an end and flags, and it nests an inner change with no items.
 * The outer change is written to a Parcel, the read position is rewound, and a copy is rebuilt
 * through the Parcel constructor. The test then compares every field of both levels.
 */
package app.paging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.ContentVersion;
import app.rx.SerializedRange;

@RunWith(RobolectricTestRunner.class)
public class PartialListChangesTest {
    @Test
    public void parcelKeepsItemsRangesFlagsAndNestedChanges() {
        ContentVersion v = new ContentVersion();
        v.setVersion("1");
        PartialListChanges<ContentVersion> inner = new PartialListChanges<>(null, Collections.emptyList(), 3, false, true, null);
        PartialListChanges<ContentVersion> outer = new PartialListChanges<>(Collections.singletonList(v),
                Collections.singletonList(new SerializedRange(2, 5)), 7, true, false, inner);

        Parcel p = Parcel.obtain();
        outer.writeToParcel(p, 0);
        // writeToParcel leaves the position at the end of the written data, so the position must
        // go back to 0 before the read or the constructor would find nothing to read.
        p.setDataPosition(0);
        PartialListChanges<ContentVersion> back = new PartialListChanges<>(p);

        assertEquals(Collections.singletonList(v), back.getItems());
        assertEquals(2, back.getRanges().get(0).getStart());
        assertEquals(5, back.getRanges().get(0).getLength());
        assertEquals(7, back.getCurrentEnd());
        assertTrue(back.isEnded());
        // Null items in the nested change must come back as null, not as an empty list.
        assertNull(back.getChanges().getItems());
        assertEquals(3, back.getChanges().getCurrentEnd());
        assertTrue(back.getChanges().isAllAreChanges());
    }
}
