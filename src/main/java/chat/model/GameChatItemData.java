/*
 * Chat item data pointing at one item: only the item id is mapped to JSON under "item", while the
 * resolved ItemDetails sits in a transient field filled in through the constructor or setItem.
 */
package chat.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import live.hatch.data.item.ItemDetails;

public class GameChatItemData extends ChatItemData {

    @SerializedName("item")
    public String itemId;
    public transient ItemDetails item;

    public ItemDetails getItem() {
        return item;
    }

    public String getItemId() {
        return itemId;
    }

    /**
     * Yields null until the details have been set.
     */
    public String getItemName() {
        return item == null ? null : item.getName();
    }

    public void setItem(ItemDetails item) {
        this.item = item;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * The suffix comes from Object's toString, as ChatItemData does not override it, giving the
     * class name and hash code.
     */
    @Override
    public String toString() {
        return "GameChatItemData{" +
                "itemId='" + itemId + '\'' +
                ", item=" + item +
                "} " + super.toString();
    }

    /**
     * Takes the id from the details, so item must be non-null.
     */
    public GameChatItemData(ItemDetails item) {
        super();
        this.itemId = item.getItemId();
        this.item = item;
    }

    public GameChatItemData() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GameChatItemData that = (GameChatItemData) o;
        return Objects.equals(itemId, that.itemId) && Objects.equals(item, that.item);
    }

    @Override
    public int hashCode() {
        int result = itemId != null ? itemId.hashCode() : 0;
        result = 31 * result + (item != null ? item.hashCode() : 0);
        return result;
    }
}
