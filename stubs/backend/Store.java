/*
 * Stand-in for the app's own backend (see Backend.java): the data it keeps in memory for one run,
 * loaded from the data file given at start. Each top-level array of the file is a collection of
 * JSON objects keyed by their "_id"; "settings" holds the server's own values.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Collections of JSON objects by name, each keyed by "_id"; all access is under the store's lock. */
public class Store {
    private final Map<String, Map<String, JsonObject>> collections = new LinkedHashMap<>();
    /** The server's own values from the data file ("settings"): version gates, configs. */
    public final JsonObject settings;
    /** Issued tokens that are still valid, to the profile id they were issued for. */
    public final Map<String, String> tokens = new LinkedHashMap<>();
    /** Issued refresh tokens, to the profile id they sign in again. */
    public final Map<String, String> refreshTokens = new LinkedHashMap<>();
    /** Uploaded files (avatars, backgrounds, assets) by id, served at files/{id}: content type and bytes. */
    public final Map<String, Object[]> files = new LinkedHashMap<>();

    public Store(JsonObject data) {
        settings = data.has("settings") ? data.getAsJsonObject("settings") : new JsonObject();
        for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
            if (entry.getValue().isJsonArray()) {
                for (JsonElement element : entry.getValue().getAsJsonArray()) {
                    put(entry.getKey(), element.getAsJsonObject());
                }
            }
        }
    }

    public String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }

    /** The named collection, created empty where the data file has none. */
    public Map<String, JsonObject> collection(String name) {
        return collections.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    public List<JsonObject> all(String name) {
        return new ArrayList<>(collection(name).values());
    }

    public List<JsonObject> where(String name, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject object : collection(name).values()) {
            if (test.test(object)) {
                out.add(object);
            }
        }
        return out;
    }

    /** The object with this id (null where there is none). */
    public JsonObject get(String name, String id) {
        return id == null ? null : collection(name).get(id);
    }

    /** The object with this id, or a 404. */
    public JsonObject find(String name, String id) {
        JsonObject object = get(name, id);
        if (object == null) {
            throw new Backend.HttpError(404, name + " " + id + " not found");
        }
        return object;
    }

    /** Adds or replaces an object, giving it an "_id" where it has none. */
    public JsonObject put(String name, JsonObject object) {
        if (!object.has("_id") || object.get("_id").isJsonNull()) {
            object.addProperty("_id", newId());
        }
        collection(name).put(object.get("_id").getAsString(), object);
        return object;
    }

    public JsonObject remove(String name, String id) {
        return collection(name).remove(id);
    }

    /**
     * The HTTP status every answer gets for the app version a request names (header X-Hatch-Version):
     * 480 while the data file's settings list it in "retiredAppVersions" or it is below
     * "retiredBelowVersion" (no longer served), 465 while it is below "minAppVersion" (too old,
     * must update); 0 otherwise, and for requests that name no version.
     */
    public int versionGate(String version) {
        int value;
        try {
            value = Integer.parseInt(version == null ? "" : version.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
        if (settings.has("retiredAppVersions")) {
            for (JsonElement retired : settings.getAsJsonArray("retiredAppVersions")) {
                if (retired.getAsInt() == value) {
                    return 480;
                }
            }
        }
        if (settings.has("retiredBelowVersion") && value < settings.get("retiredBelowVersion").getAsInt()) {
            return 480;
        }
        if (settings.has("minAppVersion") && value < settings.get("minAppVersion").getAsInt()) {
            return 465;
        }
        return 0;
    }
}
