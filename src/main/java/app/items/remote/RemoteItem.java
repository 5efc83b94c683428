/*
 * Gson-mapped remote item holding an id, a name and a list of art entries. The grid and wide image
 * URLs are derived by searching the art list for a preferred type, then a fallback type. Equality,
 * hashing and toString cover the id, the title and the art list.
 */
package app.items.remote;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class RemoteItem {
    /**
     * The first two are tried first for widget layouts; the ITEM_ types serve as fallbacks, and
     * IMAGE is the required mediaType.
     */
    public static final String TYPE_ITEM_WIDGET_FEATURED = "ITEM_WIDGET_FEATURED";
    public static final String TYPE_ITEM_WIDGET_WIDE = "ITEM_WIDGET_WIDE";
    public static final String TYPE_ITEM_GRID = "ITEM_GRID";
    public static final String TYPE_ITEM_WIDE = "ITEM_WIDE";
    public static final String TYPE_IMAGE = "IMAGE";

    public String getId() {
        return id;
    }

    /**
     * Returns the url of the first art entry whose type equals artType and whose mediaType equals
     * IMAGE, both ignoring case. Returns an empty string when the list is null, empty, or has no
     * match.
     */
    public String getImageUrl(String artType) {
        if (images != null && !images.isEmpty()) {
            for (RemoteArt art : images) {
                if (art.type != null && art.type.equalsIgnoreCase(artType) && TYPE_IMAGE.equalsIgnoreCase(art.mediaType)) {
                    return art.url;
                }
            }
        }

        return "";
    }

    /**
     * The fallback is tried only when the first lookup gives an empty string. For example, with no
     * ITEM_WIDGET_FEATURED image but an ITEM_GRID one, getGridImageUrl returns the ITEM_GRID url;
     * if neither exists, it returns "".
     */
    public String getImageUrlOrFallback(String artType, String fallbackType) {
        String imageUrl = getImageUrl(artType);
        if (imageUrl.isEmpty()) {
            imageUrl = getImageUrl(fallbackType);
        }

        return imageUrl;
    }

    public String getGridImageUrl() {
        return getImageUrlOrFallback(TYPE_ITEM_WIDGET_FEATURED, TYPE_ITEM_GRID);
    }

    public String getWideImageUrl() {
        return getImageUrlOrFallback(TYPE_ITEM_WIDGET_WIDE, TYPE_ITEM_WIDE);
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class comparison means a subclass instance is never equal to a RemoteItem.
        if (o == null || RemoteItem.class != o.getClass()) return false;
        RemoteItem that = (RemoteItem) o;
        return Objects.equals(id, that.id) &&
                Objects.equals(title, that.title) &&
                Objects.equals(images, that.images);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, title, images);
    }

    @Override
    public String toString() {
        return "Item{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", images=" + images +
                '}';
    }

    @SerializedName("_id")
    public String id;
    @SerializedName("name")
    public String title;
    @SerializedName("art")
    public List<RemoteArt> images;
}
