/*
 * Stores a threeten Year as a bare JSON integer and reads it back with Year.of.
 */
package app.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.threeten.bp.Year;

public class YearConverter implements JsonSerializer<Year>, JsonDeserializer<Year> {
	@Override
	public Year deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		// getAsInt fails on non-numeric input. Year.of throws DateTimeException for values outside
		// the range that Year supports.
		return Year.of(json.getAsInt());
	}

	@Override
	public JsonElement serialize(Year src, Type typeOfSrc, JsonSerializationContext jsonContext) {
		return new JsonPrimitive(src.getValue());
	}
}
