/*
 * Converts ZonedDateTime to and from JSON. Writing always emits epoch milliseconds as a number.
 * Reading accepts either epoch milliseconds, which are placed in UTC, or an ISO zoned date-time
 * string.
 */
package app.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.threeten.bp.Instant;
import org.threeten.bp.ZoneOffset;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;

public class ZonedDateTimeConverter implements JsonSerializer<ZonedDateTime>, JsonDeserializer<ZonedDateTime> {

	public final DateTimeFormatter formatter = DateTimeFormatter.ISO_ZONED_DATE_TIME;

	@Override
	public ZonedDateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {

		// Try short-cut: epoch milliseconds
		String s = json.getAsString();
		try {
			// A numeric primitive also works here, since getAsString returns its digits. For
			// example, "1500" becomes the instant 1.5 seconds after the epoch, at offset UTC.
			return Instant.ofEpochMilli(Long.parseLong(s)).atZone(ZoneOffset.UTC);
		} catch (NumberFormatException ignored) {
			// Only a NumberFormatException falls through to ISO parsing. A string that matches
			// neither form throws from the formatter.
			return formatter.parse(json.getAsString(), ZonedDateTime::from);
		}
	}

	@Override
	public JsonElement serialize(ZonedDateTime src, Type typeOfSrc, JsonSerializationContext jsonContext) {
		// The zone is dropped and digits below the millisecond are truncated. For example, nano
		// 123,456,789 adds 123 ms. Reading the value back gives the same instant in UTC.
		return new JsonPrimitive(src.toEpochSecond() * 1000 + src.getNano() / 1_000_000);
	}
}
