/*
 * Gson maps the id and version from the "item" and "itemVersion" keys, and Parcelable support lets
 * the pair travel between Android components. ItemCompetitionReference subclasses it and relies on
 * writeToParcel and the Parcel constructor moving itemId and then itemVersion, so that order is
 * fixed for both classes. Equality compares both strings and requires the same runtime class.
 */
package app.catalog.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import live.hatch.data.item.ItemDetails;

/**
 * POJO to hold a reference to both an item id and an item version id when referencing a
 * specific version of an item is desirable
 */
public class ItemReference implements Parcelable {

    @SerializedName("item")
    public String itemId;

    @SerializedName("itemVersion")
    public String itemVersion;

    /**
     * Pulls both ids from the item details; a null details argument throws.
     */
    public ItemReference(ItemDetails details) {
        this.itemId = details.getItemId();
        this.itemVersion = details.getItemVersionId();
    }

    public ItemReference(String itemId, String itemVersionId) {
        this.itemId = itemId;
        this.itemVersion = itemVersionId;
    }

    public ItemReference(Parcel in) {
        this.itemId = in.readString();
        this.itemVersion = in.readString();
    }

    public ItemReference() {
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemVersion() {
        return itemVersion;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemVersion(String itemVersion) {
        this.itemVersion = itemVersion;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class test keeps a subclass instance from equalling a plain reference with the
        // same ids, so equals stays symmetric with the subclass override.
        if (o == null || getClass() != o.getClass()) return false;
        ItemReference idSet = (ItemReference) o;
        return Objects.equals(itemId, idSet.itemId) &&
                Objects.equals(itemVersion, idSet.itemVersion);
    }

    @Override
    public int hashCode() {
        return Objects.hash(itemId, itemVersion);
    }

    @Override
    public String toString() {
        return "ItemIds{" +
                "itemId='" + itemId + '\'' +
                ", itemVersionId='" + itemVersion + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemId);
        dest.writeString(this.itemVersion);
    }

    /**
     * Builds only plain ItemReference objects; a subclass needs its own CREATOR to come back as
     * the subclass.
     */
    public static final Creator<ItemReference> CREATOR = new Creator<ItemReference>() {
        @Override
        public ItemReference createFromParcel(Parcel source) {
            return new ItemReference(source);
        }

        @Override
        public ItemReference[] newArray(int size) {
            return new ItemReference[size];
        }
    };
}
