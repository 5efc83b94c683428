package app.support.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonArrayMapTest {

    @Test
    public void readsArraysUntilAValueIsNoArray() throws Exception {
        JsonArrayMap map = new JsonArrayMap(new JSONObject("{\"a\":[\"x\",\"y\"],\"b\":1,\"c\":[]}"));
        assertEquals(Arrays.asList("x", "y"), map.lists.get("a"));
        assertFalse(map.lists.containsKey("b"));
        assertFalse(map.lists.containsKey("c"));
    }
}
