/*
 * Gson-mapped search hit that ties an item id to a package name, a list of assets and a priority
 * flag; SearchResponse holds a list of these under "results". The assets list is returned and
 * stored as given, with no copy and no empty-list substitute, so a missing "assets" key leaves
 * getAssets returning null.
 */
package app.catalog.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PackageItem {
    @SerializedName("item")
    public String item;

    @SerializedName("packageName")
    public String packageName;

    @SerializedName("assets")
    public List<Asset> assets;

    @SerializedName("priority")
    public boolean priority;

    public List<Asset> getAssets() {
        return assets;
    }

    public String getItem() {
        return item;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isPriority() {
        return priority;
    }

    public void setAssets(List<Asset> assets) {
        this.assets = assets;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPriority(boolean priority) {
        this.priority = priority;
    }
}
