/*
 * Registers ColorConverter for ArgbColor and checks both directions. A six-digit hex string reads
 * as an ARGB int, a colour is written as #AARRGGBB with alpha first, and text that is not a colour
 * throws JsonParseException.
 */
package app.json;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.ArgbColor;

@RunWith(RobolectricTestRunner.class)
public class ColorConverterTest {
    private final Gson gson = new GsonBuilder().registerTypeAdapter(ArgbColor.class, new ColorConverter()).create();

    @Test
    public void readsHexAndWritesAlphaFirst() {
        ArgbColor c = gson.fromJson("\"#FF0000\"", ArgbColor.class);
        // The input has no alpha digits, yet the value comes out with alpha FF: 0xFFFF0000.
        assertEquals(0xFFFF0000, c.getColorValue());
        assertEquals("\"#80FF0000\"", gson.toJson(new ArgbColor(0x80FF0000)));
    }

    @Test(expected = JsonParseException.class)
    public void unknownColourIsBadInput() {
        gson.fromJson("\"notacolour\"", ArgbColor.class);
    }
}
