/*
 * Remembers which item ids were seen for one display location. An id is recorded only the first
 * time it appears, and only if the item has a content tag. Seen ids build up in a list for the
 * tracker's lifetime, so repeats are found by a linear scan.
 */
package app.recommendation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import live.hatch.data.item.ItemDetails;

public class ImpressionTracker {

    public final List<String> seenItemIds = new ArrayList<>();
    public final String displayLocation;

    public ImpressionTracker(String displayLocation) {
        this.displayLocation = displayLocation;
    }

    public void trackImpression(ItemDetails item) {
        String itemId = item.getItemId();
        if (seenItemIds.contains(itemId)) {
            return;
        }
        if (item.getContentTag() == null) {
            return;
        }
        seenItemIds.add(itemId);
        Map<String, String> extras = new HashMap<>();
        extras.put("itemId", item.getItemId());
        extras.put("displayLocationId", displayLocation);
    }
}
