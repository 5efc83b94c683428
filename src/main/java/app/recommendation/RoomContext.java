/*
 * Describes where content sits for binding and analytics: a room with its block, ad settings,
 * extra analytics values, position index, feed source and ad tracker. withRoom derives a child
 * context for another room that keeps every other value and points back to the context it came
 * from. These links form a chain that getRootContext walks to the top. RecommendationGridRow reads
 * the room id, root room id, index and extras for click analytics, and the ads and background
 * color for ad rows.
 */
package app.recommendation;

import android.graphics.Color;

import java.util.Map;

import live.hatch.AdConstants;
import live.hatch.data.item.Room;

import app.model.ArgbColor;
import app.model.ItemCallbacks;
import app.viewmodel.CompetitionRoomViewModel;

public class RoomContext {

    public final Room room;
    public final BlockId block;
    public final Map<AdConstants.AdNetwork, Map<String, String>> ads;
    public final Map<String, String> extras;
    /**
     * Null for a top-level context; withRoom sets it to the context it was called on.
     */
    public final RoomContext parent;
    public final int index;
    public final CompetitionRoomViewModel feedSource;
    public final ItemCallbacks adTracker;

    public RoomContext(Room room, BlockId block, Map<AdConstants.AdNetwork, Map<String, String>> ads, Map<String, String>
            extras, int index, CompetitionRoomViewModel feedSource, ItemCallbacks adTracker) {
        // Top-level form, with no parent.
        this(room, block, ads, extras, null, index, feedSource, adTracker);
    }

    public RoomContext(Room room, BlockId block, Map<AdConstants.AdNetwork, Map<String, String>> ads, Map<String, String>
            extras, RoomContext parent, int index, CompetitionRoomViewModel feedSource, ItemCallbacks adTracker) {
        this.room = room;
        this.block = block;
        this.ads = ads;
        this.extras = extras;
        this.parent = parent;
        this.index = index;
        this.feedSource = feedSource;
        this.adTracker = adTracker;
    }

    public RoomContext withRoom(Room room) {
        // Index, block, ads and extras carry over unchanged, so a sub-room reports its parent's
        // index.
        return new RoomContext(room, block, ads, extras, this, this.index, this.feedSource, this.adTracker);
    }

    public int getBackgroundColor() {
        ArgbColor color = room.getContentOverlayColor();
        // Uses the room's content overlay color, or opaque black when the room has none.
        return color == null ? Color.BLACK : color.getColorValue();
    }

    public Map<AdConstants.AdNetwork, Map<String, String>> getAds() {
        return ads;
    }

    public RoomContext getRootContext() {
        // Recurses up the parent links; a context with no parent is its own root.
        return this.parent == null ? this : this.parent.getRootContext();
    }

    public ItemCallbacks getAdTracker() {
        return this.adTracker;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public RoomContext getParent() {
        return parent;
    }

    public Room getRoom() {
        return room;
    }

    public BlockId getBlock() {
        return block;
    }

    public int getIndex() {
        return index;
    }

    public CompetitionRoomViewModel getFeedSource() {
        return feedSource;
    }
}
