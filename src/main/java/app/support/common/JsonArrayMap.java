/*
 * Reads a JSON object whose values are arrays into a map from each key to that array's strings.
 */
package app.support.common;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.helpshift.sdk.support.util.logging.LogUtils;

public class JsonArrayMap {

    public Map<String, List<String>> lists;

    /**
     * If a value is not an array, the JSONException is logged and the map keeps only the keys read
     * before it; lists itself is created before anything can fail.
     */
    public JsonArrayMap(JSONObject jo) {
        try {
            lists = new HashMap<>();
            Iterator<String> keys = jo.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                lists.put(key, LogUtils.toStringList(jo.getJSONArray(key)));
            }
        } catch (JSONException e) {
            LogUtils.logError("b", "HSCharacters constructor error : " + e.getMessage());
        }
    }
}
