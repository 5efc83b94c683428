// Stand-in for Samsung In-App Purchase's value objects (Samsung IAP SDK): each holds the JSON
// that describes it, and its getters read fields of that JSON.
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseVo {
    private final String jsonString;
    private final JSONObject json;

    public BaseVo(String jsonString) throws JSONException {
        this.jsonString = jsonString;
        this.json = new JSONObject(jsonString);
    }

    String get(String key) {
        return json.optString(key);
    }

    public String getItemId() {
        return get("mItemId");
    }

    public String getJsonString() {
        return jsonString;
    }
}
