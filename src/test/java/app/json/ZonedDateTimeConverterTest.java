/*
 * Checks ZonedDateTimeConverter. A JSON string of digits reads as epoch milliseconds in UTC, an
 * ISO string with an offset reads as that instant, and writing gives epoch milliseconds as a bare
 * number.
 */
package app.json;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.threeten.bp.ZoneOffset;
import org.threeten.bp.ZonedDateTime;

public class ZonedDateTimeConverterTest {
    private final Gson gson = new GsonBuilder().registerTypeAdapter(ZonedDateTime.class, new ZonedDateTimeConverter()).create();

    @Test
    public void readsEpochMillisOrIsoText() {
        // "2345" is 2 seconds and 345 milliseconds after the epoch, hence 345_000_000 nanoseconds.
        assertEquals(ZonedDateTime.of(1970, 1, 1, 0, 0, 2, 345_000_000, ZoneOffset.UTC),
                gson.fromJson("\"2345\"", ZonedDateTime.class));
        ZonedDateTime iso = gson.fromJson("\"2020-05-01T10:00:00+02:00\"", ZonedDateTime.class);
        assertEquals(1588320000000L, iso.toInstant().toEpochMilli());
    }

    @Test
    public void writesEpochMillis() {
        ZonedDateTime t = ZonedDateTime.of(2020, 5, 1, 10, 0, 0, 999_999, ZoneOffset.ofHours(2));
        // The 999999 nanoseconds are under one millisecond, so they drop out of the written value;
        // the +02:00 offset makes 10:00 count as 08:00 UTC.
        assertEquals("1588320000000", gson.toJson(t, ZonedDateTime.class));
    }
}
