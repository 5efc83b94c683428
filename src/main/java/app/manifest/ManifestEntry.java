/*
 * Gson-mapped description of one manifest file: a URL, a size held as a long, and a version
 * string.
 */
package app.manifest;

import com.google.gson.annotations.SerializedName;

public class ManifestEntry {

    @SerializedName("size")
    public long size;

    @SerializedName("url")
    public String url;

    @SerializedName("version")
    public String version;

    public ManifestEntry() {
    }

    public long getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * The argument order is url, size, version, which differs from the field declaration order of
     * size, url, version.
     */
    public ManifestEntry(String url, long size, String version) {
        this.url = url;
        this.size = size;
        this.version = version;
    }
}
