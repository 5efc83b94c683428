/*
 * Supplies the name, subtitle, image URL and item details that a sliding text view shows.
 */
package app.rotating.views;

import live.hatch.data.item.ItemDetails;

public interface ItemSource {
    String getName();

    String getSubtitle();

    String getImageUrl();

    ItemDetails getItem();
}
