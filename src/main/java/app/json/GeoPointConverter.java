/*
 * Maps GeoCoordinate to and from a GeoJSON-style Point object, written as
 * {"coordinates":[longitude, latitude],"type":"Point"}. On reading, only the coordinates array is
 * used and the type member is not checked. Arrays that are empty or have the wrong length give
 * null rather than an exception.
 */
package app.json;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import app.model.GeoCoordinate;

public class GeoPointConverter implements JsonSerializer<GeoCoordinate>, JsonDeserializer<GeoCoordinate> {
	public static final String TAG = "GeoCoordinateConv";

	public static final String COORDINATES_KEY = "coordinates";
	public static final String TYPE_KEY = "type";
	public static final String POINT_TYPE = "Point";
	/**
	 * Order inside the array is longitude first, then latitude, which is the reverse of the
	 * GeoCoordinate constructor's argument order.
	 */
	public static final int COORDINATE_COUNT = 2; // _longitude_, latitude

	@Override
	public GeoCoordinate deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		JsonArray arr = json.getAsJsonObject().get(COORDINATES_KEY).getAsJsonArray();
		// An empty array quietly means "no location". Any other size except two is logged before
		// returning null.
		if (arr.size() == 0) return null;
		if (arr.size() != COORDINATE_COUNT) {
			Log.e(TAG, "Wrong number of coordinates: " + arr.size());
			return null;
		}

		JsonElement longEl = arr.get(0);
		if (longEl == null) return null;
		float longitude = longEl.getAsFloat();

		JsonElement latEl = arr.get(1);
		if (latEl == null) return null;
		float latitude = latEl.getAsFloat();

		// Worked example: [13.4, 52.5] gives latitude 52.5 and longitude 13.4, because the
		// arguments are swapped back here.
		return new GeoCoordinate(latitude, longitude);
	}

	@Override
	public JsonElement serialize(GeoCoordinate src, Type typeOfSrc, JsonSerializationContext context) {
		// The capacity argument only presizes the array. Longitude must be added before latitude
		// to match the order that deserialize reads.
		JsonArray coordinates = new JsonArray(COORDINATE_COUNT);
		coordinates.add(new JsonPrimitive(src.getLongitude()));
		coordinates.add(new JsonPrimitive(src.getLatitude()));
		JsonObject o = new JsonObject();
		o.add(COORDINATES_KEY, coordinates);
		o.add(TYPE_KEY, new JsonPrimitive(POINT_TYPE));
		return o;
	}
}
