/*
 * Immutable triple of a notification id and two ItemDetails, one for an item and one for a game
 * mode, whose fields are final and set once in the constructor, with no Gson or Parcel support.
 */
package app.notification.data;

import java.util.Objects;

import live.hatch.data.item.ItemDetails;

public class GameModeNotification {

    public final String notificationId;

    public final ItemDetails itemDetails;

    public final ItemDetails gameMode;

    public GameModeNotification(String notificationId, ItemDetails itemDetails, ItemDetails gameMode) {
        this.notificationId = notificationId;
        this.itemDetails = itemDetails;
        this.gameMode = gameMode;
    }

    public ItemDetails getGameMode() {
        return gameMode;
    }

    public ItemDetails getItemDetails() {
        return itemDetails;
    }

    public String getNotificationId() {
        return notificationId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        GameModeNotification that = (GameModeNotification) o;
        // The objects are equal only when the id and both ItemDetails compare equal through
        // Objects.equals, so the result depends on the equals method of ItemDetails.
        return Objects.equals(notificationId, that.notificationId) &&
                Objects.equals(itemDetails, that.itemDetails) &&
                Objects.equals(gameMode, that.gameMode);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields, in the same order that equals checks them.
        return Objects.hash(notificationId, itemDetails, gameMode);
    }

    @Override
    public String toString() {
        return "GameModeNotification{" +
                "notificationId='" + notificationId + '\'' +
                ", itemDetails=" + itemDetails +
                ", gameMode=" + gameMode +
                '}';
    }
}
