/*
 * Converts a Localizable to and from a JSON object whose member names are the map keys. Each value
 * is converted by Gson using the Localizable's single type argument. Reading therefore needs the
 * full parameterized type, for example a field declared as Localizable<X>.
 */
package app.json;

import android.os.Parcelable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import app.model.Localizable;

public class LocalizableStringConverter implements JsonSerializer<Localizable<?>>, JsonDeserializer<Localizable<?>> {
	public static final String TAG = "LocalizableStringConv";


	@SuppressWarnings("unchecked")
	@Override
	public Localizable<?> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		// A raw Localizable carries no element type, so it is rejected with
		// IllegalArgumentException instead of being guessed.
		if (!(typeOfT instanceof ParameterizedType))
			throw new IllegalArgumentException("type not parametrized: " + typeOfT);
		ParameterizedType pt = (ParameterizedType)typeOfT;
		Type[] types = pt.getActualTypeArguments();
		if (types.length != 1)
			throw new IllegalArgumentException("wrong number of type parameters: " + typeOfT);
		Type type = types[0];
		JsonObject jObj = json.getAsJsonObject();

		Localizable<Parcelable> localizable = new Localizable<>();
		for (String k : jObj.keySet()) {
			JsonElement el = jObj.get(k);
			// Each member is deserialized as the declared type argument and then cast to
			// Parcelable. A type argument whose instances are not Parcelable fails here with
			// ClassCastException.
			localizable.put(k, (Parcelable) context.deserialize(el, type));
		}
		return localizable;
	}

	@Override
	public JsonElement serialize(Localizable<?> src, Type typeOfSrc, JsonSerializationContext context) {
		JsonObject root = new JsonObject();
		Map<String, ?> locs = src.getLocalizations();
		// A null localization map becomes an empty JSON object. Null values are dropped, so a key
		// with a null value is absent after a round trip.
		if (locs != null) {
			for (String k : locs.keySet()) {
				Object v = locs.get(k);
				if (v != null) {
					root.add(k, context.serialize(v));
				}
			}
		}
		return root;
	}
}
