/*
 * Parses an item list with Gson and checks how RemoteItem picks art. The lower-case grid entry is
 * still found. The wide URL comes from the image entry rather than the video one. A type with no
 * entry gives an empty string. A body without results still yields an empty list rather than null.
 */
package app.items.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

public class RemoteItemTest {

    @Test
    public void parsesItemsAndPicksImageArtWithFallback() {
        ItemListResponse response = new Gson().fromJson("{\"results\":[{\"_id\":\"i1\",\"name\":\"Game\",\"art\":["
                + "{\"type\":\"item_grid\",\"mediaType\":\"image\",\"url\":\"grid\"},"
                + "{\"type\":\"ITEM_WIDGET_WIDE\",\"mediaType\":\"VIDEO\",\"url\":\"video\"},"
                + "{\"type\":\"ITEM_WIDE\",\"mediaType\":\"IMAGE\",\"url\":\"wide\"}]}]}", ItemListResponse.class);
        RemoteItem item = response.getResults().get(0);
        assertEquals("i1", item.getId());
        assertEquals("Game", item.getTitle());
        assertEquals("grid", item.getGridImageUrl());
        assertEquals("wide", item.getWideImageUrl());
        assertEquals("", item.getImageUrl("ITEM_WIDGET_FEATURED"));
        assertTrue(new Gson().fromJson("{}", ItemListResponse.class).getResults().isEmpty());
    }
}
