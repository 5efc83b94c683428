/*
 * An immutable view model that pairs an item's details with a list of game-mode details and an
 * inUserGroup flag. All three fields are set once in the constructor, and equality and hashing
 * cover all three.
 */
package app.multiplayer.group;

import java.util.List;
import java.util.Objects;

import live.hatch.data.item.ItemDetails;

public class GameModesDisplay {

    public final ItemDetails itemDetails;
    public final List<ItemDetails> gameModes;
    public final boolean inUserGroup;

    public GameModesDisplay(ItemDetails itemDetails, List<ItemDetails> gameModes,
            boolean inUserGroup) {
        this.itemDetails = itemDetails;
        // The list is stored as passed and not copied, so later changes the caller makes to it
        // show up in getGameModes, equals and hashCode.
        this.gameModes = gameModes;
        this.inUserGroup = inUserGroup;
    }

    public List<ItemDetails> getGameModes() {
        return gameModes;
    }

    public ItemDetails getItemDetails() {
        return itemDetails;
    }

    public boolean isInUserGroup() {
        return inUserGroup;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GameModesDisplay that = (GameModesDisplay) o;
        // The primitive flag is compared first as a cheap check before the nested equals calls.
        // List equality depends on order.
        return inUserGroup == that.inUserGroup &&
                Objects.equals(itemDetails, that.itemDetails) &&
                Objects.equals(gameModes, that.gameModes);
    }

    @Override
    public int hashCode() {
        return Objects.hash(itemDetails, gameModes, inUserGroup);
    }

    @Override
    public String toString() {
        return "GameModesDisplay{" +
                "itemDetails=" + itemDetails +
                ", gameModes=" + gameModes +
                ", inUserGroup=" + inUserGroup +
                '}';
    }
}
