/*
 * Gson-mapped manifest for one item: its id, read from item_id, and a map of ManifestEntry values
 * keyed by string. Fields are public and mutable, and the map is held by reference.
 */
package app.manifest;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class ItemManifest {

    @SerializedName("files")
    public Map<String, ManifestEntry> files;

    @SerializedName("item_id")
    public String itemId;

    public ItemManifest() {
    }

    public Map<String, ManifestEntry> getFiles() {
        return files;
    }

    public String getItemId() {
        return itemId;
    }

    public void setFiles(Map<String, ManifestEntry> files) {
        this.files = files;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public ItemManifest(Map<String, ManifestEntry> files, String itemId) {
        this.files = files;
        this.itemId = itemId;
    }
}
