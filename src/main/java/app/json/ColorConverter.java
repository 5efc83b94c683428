/*
 * Converts ArgbColor to and from a JSON color string. Reading goes through Android's
 * Color.parseColor, and writing emits "#" plus eight uppercase hex digits in alpha-red-green-blue
 * order. The written form is one that parseColor accepts again.
 */
package app.json;

import android.graphics.Color;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import app.model.ArgbColor;

public class ColorConverter implements JsonDeserializer<ArgbColor>, JsonSerializer<ArgbColor> {
	@Override
	public ArgbColor deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		// Any parse failure, such as an unknown color string or a non-string element, is rethrown
		// as a JsonParseException. Gson then reports it as a JSON error.
		try {
			return new ArgbColor(Color.parseColor(json.getAsString()));
		} catch (Exception e) {
			throw new JsonParseException(e);
		}
	}

	@Override
	public JsonElement serialize(ArgbColor src, Type typeOfSrc, JsonSerializationContext jsonContext) {
		// Worked example: opaque red 0xFFFF0000 is written as "#FFFF0000", and that string parses
		// back to the same value.
		return new JsonPrimitive(String.format("#%08X", src.getColorValue()));
	}
}
