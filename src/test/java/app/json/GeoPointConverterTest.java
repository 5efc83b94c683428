/*
 * Registers GeoPointConverter for GeoCoordinate and checks its point form, in which the
 * coordinates array holds longitude first and latitude second, on read and on write. An empty or
 * three-element array makes the read return null instead of a coordinate.
 */
package app.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.GeoCoordinate;

@RunWith(RobolectricTestRunner.class)
public class GeoPointConverterTest {
    private final Gson gson = new GsonBuilder().registerTypeAdapter(GeoCoordinate.class, new GeoPointConverter()).create();

    @Test
    public void readsLongitudeFirstAndWritesItBack() {
        // 13.5 lands in longitude and 52.25 in latitude, the reverse of latitude-first order.
        GeoCoordinate c = gson.fromJson("{\"type\":\"Point\",\"coordinates\":[13.5,52.25]}", GeoCoordinate.class);
        assertEquals(52.25f, c.getLatitude(), 0f);
        assertEquals(13.5f, c.getLongitude(), 0f);
        // The written object puts coordinates before type, with the same longitude-first order as
        // the input.
        assertEquals("{\"coordinates\":[13.5,52.25],\"type\":\"Point\"}", gson.toJson(c));
    }

    @Test
    public void wrongCoordinateCountGivesNull() {
        assertNull(gson.fromJson("{\"coordinates\":[]}", GeoCoordinate.class));
        assertNull(gson.fromJson("{\"coordinates\":[1,2,3]}", GeoCoordinate.class));
    }
}
