/*
 * Checks two things about PartialListMetadata: that Gson fills it from the backend's paging JSON
 * keys, and that its equality takes the cursor into account.
 */
package app.paging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

public class PartialListMetadataTest {
    @Test
    public void readsBackendPagingNames() {
        // Gson matches the JSON keys to fields, so each getter below shows that one key landed,
        // from the cursor "c2" through to the total of 42.
        PartialListMetadata m = new Gson().fromJson(
                "{\"nextCursor\":\"c2\",\"skip\":20,\"limit\":10,\"hasMore\":true,\"totalCount\":42}", PartialListMetadata.class);
        assertEquals("c2", m.getNextCursor());
        assertEquals(20, m.getSkip());
        assertEquals(10, m.getLimit());
        assertTrue(m.isHasMore());
        assertEquals(42, m.getTotalCount());
    }

    @Test
    public void cursorTakesPartInEquality() {
        PartialListMetadata a = PartialListMetadata.create(0, 10, true);
        PartialListMetadata b = PartialListMetadata.create(0, 10, true);
        assertEquals(a, b);
        // The two objects were equal just before this line, so the only difference after it is the
        // cursor, and that difference alone must break equals.
        b.setNextCursor("x");
        assertNotEquals(a, b);
    }
}
