/*
 * Read-only contract for an item's id, title, and grid and wide image URLs.
 */
package app.items.model;

public interface ItemModel {
    String getWideImageUrl();
    String getGridImageUrl();
    String getId();
    String getTitle();
}
