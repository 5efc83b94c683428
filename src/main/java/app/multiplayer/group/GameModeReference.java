/*
 * Identifies a game mode by an item id and an item version id, optionally nested under a parent
 * item id and a parent version id. Gson fills it from JSON keys that match the field names, and it
 * passes between Android components as a Parcelable. When a parent id exists the fallback getters
 * return the parent's values, and otherwise the item's own. isSameItem compares only the ids and
 * ignores versions, while equals and hashCode cover all four fields.
 */
package app.multiplayer.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class GameModeReference implements Parcelable {

    @SerializedName("parentItemId")
    public String parentItemId;

    @SerializedName("parentItemVersionId")
    public String parentItemVersionId;

    @SerializedName("itemId")
    public String itemId;

    @SerializedName("itemVersionId")
    public String itemVersionId;

    public GameModeReference(String parentItemId, String parentItemVersionId,
            String itemId, String itemVersionId) {
        this.parentItemId = parentItemId;
        this.parentItemVersionId = parentItemVersionId;
        this.itemId = itemId;
        this.itemVersionId = itemVersionId;
    }

    public GameModeReference() {
    }

    /**
     * Determines if the given game mode reference is for the same game mode.
     *
     * @param other The other game mode reference.
     * @return {@code true} if this reference refers to the same game mode, otherwise {@code false}.
     */
    public boolean isSameItem(GameModeReference other) {
        if (other == null) {
            return false;
        }
        // Example: two references with parent "p" and item "m" but versions "1" and "2" count as
        // the same item here, yet equals returns false for them.
        if (!Objects.equals(parentItemId, other.parentItemId)) {
            return false;
        }
        return Objects.equals(itemId, other.itemId);
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemVersionId() {
        return itemVersionId;
    }

    /**
     * Example: parentItemId "p" with itemId "m" gives "p"; parentItemId null with itemId "m" gives
     * "m".
     */
    public String getParentItemIdOrItemId() {
        if (parentItemId == null) {
            return itemId;
        } else {
            return parentItemId;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GameModeReference that = (GameModeReference) o;
        return Objects.equals(parentItemId, that.parentItemId) &&
                Objects.equals(parentItemVersionId, that.parentItemVersionId) &&
                Objects.equals(itemId, that.itemId) &&
                Objects.equals(itemVersionId, that.itemVersionId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getParentItemVersionIdOrItemVersionId() {
        // This uses the same parentItemId test as getParentItemIdOrItemId, so the version returned
        // belongs to the id that method returns. A parent id paired with a null
        // parentItemVersionId yields null.
        if (parentItemId == null) {
            return itemVersionId;
        } else {
            return parentItemVersionId;
        }
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemVersionId(String itemVersionId) {
        this.itemVersionId = itemVersionId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(parentItemId, parentItemVersionId, itemId, itemVersionId);
    }

    public void setParentItemId(String parentItemId) {
        this.parentItemId = parentItemId;
    }

    public void setParentItemVersionId(String parentItemVersionId) {
        this.parentItemVersionId = parentItemVersionId;
    }

    @Override
    public String toString() {
        // The output labels differ from the fields. The parent ids print as itemId and
        // itemVersionId, and the item ids print as gameModeId and gameModeVersionId.
        return "GameModeReference{" +
                "itemId='" + parentItemId + '\'' +
                ", itemVersionId='" + parentItemVersionId + '\'' +
                ", gameModeId='" + itemId + '\'' +
                ", gameModeVersionId='" + itemVersionId + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is parentItemId, parentItemVersionId, itemId, itemVersionId. The Parcel
        // constructor reads in this order, so any change has to be made in both places.
        dest.writeString(this.parentItemId);
        dest.writeString(this.parentItemVersionId);
        dest.writeString(this.itemId);
        dest.writeString(this.itemVersionId);
    }

    public GameModeReference(Parcel in) {
        this.parentItemId = in.readString();
        this.parentItemVersionId = in.readString();
        this.itemId = in.readString();
        this.itemVersionId = in.readString();
    }

    public static final Creator<GameModeReference> CREATOR = new Creator<GameModeReference>() {
        @Override
        public GameModeReference createFromParcel(Parcel source) {
            return new GameModeReference(source);
        }

        @Override
        public GameModeReference[] newArray(int size) {
            return new GameModeReference[size];
        }
    };
}
