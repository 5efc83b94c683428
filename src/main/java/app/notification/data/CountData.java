/*
 * Wraps a single integer under the JSON key "count" for Gson, and unlike its neighbours it has no
 * Parcel support.
 */
package app.notification.data;

import com.google.gson.annotations.SerializedName;

public class CountData {

    @SerializedName("count")
    public int count;

    public CountData() {
    }

    public CountData(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
