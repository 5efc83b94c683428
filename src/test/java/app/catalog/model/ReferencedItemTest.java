/*
 * Checks that converting a ReferencedItem to game item details keeps the given image reference's
 * url as the first art entry.
 */
package app.catalog.model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import live.hatch.data.ContentReference;
import live.hatch.data.item.ItemDetails;

import static org.junit.Assert.assertEquals;

/** A liked game's row art is the list image's url (another user's Liked tab). */
@RunWith(RobolectricTestRunner.class)
public class ReferencedItemTest {

    @Test
    public void rowArtLoadsTheListImageUrl() {
        ContentReference image = new ContentReference();
        image.id = "art-g-space";
        image.url = "http://127.0.0.1:8080/art/g-space.png";
        // The layout string is passed as it stands; only the url of the first art entry is
        // checked.
        ItemDetails details = new ReferencedItem("g-space", "Space Race", image).toItemDetails(ItemDetails.Type.GAME, "ITEM_WIDGET_WIDE");
        assertEquals(image.url, details.getArt().get(0).getUrl());
    }
}
