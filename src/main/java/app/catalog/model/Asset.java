/*
 * Gson-mapped holder for a single asset address, read from and written to the "url" JSON key.
 */
package app.catalog.model;

import com.google.gson.annotations.SerializedName;

public class Asset {
    @SerializedName("url")
    public String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
