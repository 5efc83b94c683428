/*
 * Lightweight item summary that Gson decodes, that is merged field by field with incoming copies,
 * that travels as a Parcelable and that serves as feed content. toItemDetails expands it into a
 * full ItemDetails. The copy constructor and getContent produce separate objects, and merge
 * decides per field whether incoming data overrides what is already held.
 */
package app.catalog.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.Objects;

import app.model.ContentAttachments;
import app.model.Mergeable;
import q.a.i3.profilefeed.FeedContent;
import live.hatch.base.DataUpdateResult;
import live.hatch.data.ContentReference;
import live.hatch.data.item.ItemDetails;

public class ReferencedItem implements Mergeable<ReferencedItem>, Parcelable, FeedContent {

    @SerializedName("_id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("teaserText")
    public String teaser;

    /**
     * Mapped from "art"; toItemDetails rebuilds it as a one-element art list.
     */
    @SerializedName("art")
    public ContentReference listImage;

    @SerializedName("comingSoon")
    public boolean comingSoon;

    /**
     * Mapped from the "forbidden" key and passed to setForbidden in toItemDetails, so both names
     * refer to the same flag.
     */
    @SerializedName("forbidden")
    public boolean signInRequired;

    @SerializedName("subscriptionRequired")
    public boolean subscriptionRequired;

    /**
     * Zero counts as unset here and in the max count below: merge treats 0 as no value, so an
     * incoming 0 never clears a stored count.
     */
    @SerializedName("minPlayerCount")
    public int minPlayerCount;

    @SerializedName("maxPlayerCount")
    public int maxPlayerCount;

    /**
     * Creates an ItemDetails with a null second constructor argument. It copies the teaser and the
     * three flags and wraps both player counts in a ContentAttachments. When listImage is present,
     * it adds a single image reference that takes url, path and preview from listImage but uses
     * the given tag and the IMAGE type. A null listImage leaves art unset.
     */
    public ItemDetails toItemDetails(ItemDetails.Type contentType, String tag) {
        ItemDetails out = new ItemDetails(id, null, name);
        out.setContentType(contentType);
        out.setTeaserText(teaser);
        out.setComingSoon(comingSoon);
        out.setForbidden(signInRequired);
        out.setSubscriptionRequired(subscriptionRequired);
        ContentAttachments attachments = new ContentAttachments();
        attachments.setMinPlayerCount(minPlayerCount);
        attachments.setMaxPlayerCount(maxPlayerCount);
        out.setContent(attachments);
        if (listImage != null) {
            out.setArt(Collections.singletonList(
                    new ContentReference(listImage.getUrl(), tag,
                            listImage.getPath(), ContentReference.MediaType.IMAGE, listImage.getPreview())));
        }
        return out;
    }

    public ReferencedItem() {
    }

    public ReferencedItem(String id, String name, ContentReference listImage) {
        this.id = id;
        this.name = name;
        this.listImage = listImage;
    }

    public ReferencedItem(ReferencedItem other) {
        this.id = other.id;
        this.name = other.name;
        this.teaser = other.getTeaser();
        // The image goes through ContentReference.copyOf instead of being assigned directly.
        this.listImage = ContentReference.copyOf(other.listImage);
        this.comingSoon = other.isComingSoon();
        this.signInRequired = other.isSignInRequired();
        this.subscriptionRequired = other.isSubscriptionRequired();
        this.minPlayerCount = other.getMinPlayerCount();
        this.maxPlayerCount = other.getMaxPlayerCount();
    }

    /**
     * Reads in the order writeToParcel writes: three strings, the image parcelable, then three
     * flag bytes where any nonzero byte means true.
     */
    public ReferencedItem(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.teaser = in.readString();
        this.listImage = in.readParcelable(ContentReference.class.getClassLoader());
        this.comingSoon = in.readByte() != 0;
        this.signInRequired = in.readByte() != 0;
        this.subscriptionRequired = in.readByte() != 0;
    }

    /**
     * Copies incoming values into this item field by field; id and teaser are never changed.
     * Without preferExisting, each non-null or nonzero incoming value overwrites the stored one;
     * with it, incoming values only fill fields that are null or 0 here.
     */
    @Override
    public DataUpdateResult merge(ReferencedItem other, boolean preferExisting) {
        // set when existing data is kept instead of being overwritten
        boolean noDataRemains = false;

        if (other.name != null && (!preferExisting || this.name == null)) {
            this.name = other.name;
        } else if (this.name != null) {
            noDataRemains = true;
        }
        // The incoming image is taken through ContentReference.copyOf rather than shared.
        if (other.listImage != null && (!preferExisting || this.listImage == null)) {
            this.listImage = ContentReference.copyOf(other.listImage);
        } else if (this.listImage != null) {
            noDataRemains = true;
        }

        // Booleans have no unset state, so they follow the incoming item only when it takes
        // priority. Otherwise they are left alone and do not affect the result.
        if (!preferExisting) {
            this.comingSoon = other.comingSoon;
            this.signInRequired = other.signInRequired;
            this.subscriptionRequired = other.subscriptionRequired;
        }

        // For example, with preferExisting true, a stored 2 and an incoming 4, the 2 stays and the
        // result becomes SOME_DATA_REMAINS; with a stored 0, the 4 is taken.
        if (other.minPlayerCount != 0 && (!preferExisting || this.minPlayerCount == 0)) {
            this.minPlayerCount = other.minPlayerCount;
        } else if (this.minPlayerCount != 0) {
            noDataRemains = true;
        }

        if (other.maxPlayerCount != 0 && (!preferExisting || this.maxPlayerCount == 0)) {
            this.maxPlayerCount = other.maxPlayerCount;
        } else if (this.maxPlayerCount != 0) {
            noDataRemains = true;
        }

        // A field that kept its own value in any branch above yields SOME_DATA_REMAINS; a field
        // that was null or 0 on both sides counts as nothing kept.
        return noDataRemains
                ? DataUpdateResult.SOME_DATA_REMAINS
                : DataUpdateResult.NO_DATA_REMAINS;
    }

    @Override
    public ReferencedItem copy() {
        return new ReferencedItem(this);
    }

    public ContentReference getListImage() {
        return listImage;
    }

    @Override
    public String getId() {
        return id;
    }

    public int getMaxPlayerCount() {
        return maxPlayerCount;
    }

    public int getMinPlayerCount() {
        return minPlayerCount;
    }

    public String getName() {
        return name;
    }

    public String getTeaser() {
        return teaser;
    }

    public boolean isComingSoon() {
        return comingSoon;
    }

    public boolean isSignInRequired() {
        return signInRequired;
    }

    public boolean isSubscriptionRequired() {
        return subscriptionRequired;
    }

    public void setComingSoon(boolean comingSoon) {
        this.comingSoon = comingSoon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setListImage(ContentReference listImage) {
        this.listImage = listImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor; each boolean goes out as one byte, 1
     * for true and 0 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.teaser);
        dest.writeParcelable(this.listImage, flags);
        dest.writeByte((byte) (this.comingSoon ? 1 : 0));
        dest.writeByte((byte) (this.signInRequired ? 1 : 0));
        dest.writeByte((byte) (this.subscriptionRequired ? 1 : 0));
    }

    /**
     * Returns a new copy on each call, so feed consumers can reassign its fields without touching
     * this item.
     */
    @Override
    public Object getContent() {
        return new ReferencedItem(this);
    }

    /**
     * Compares every field, including teaser and both player counts, and needs the same runtime
     * class. RecentItem does not override this, so two recent items that differ only in accessedAt
     * are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ReferencedItem item = (ReferencedItem) o;
        return comingSoon == item.comingSoon &&
                signInRequired == item.signInRequired &&
                subscriptionRequired == item.subscriptionRequired &&
                minPlayerCount == item.minPlayerCount &&
                maxPlayerCount == item.maxPlayerCount &&
                Objects.equals(id, item.id) &&
                Objects.equals(name, item.name) &&
                Objects.equals(teaser, item.teaser) &&
                Objects.equals(listImage, item.listImage);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, teaser, listImage, comingSoon, signInRequired, subscriptionRequired, minPlayerCount, maxPlayerCount);
    }

    @Override
    public String toString() {
        return "ReferencedItem{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", teaser='" + teaser + '\'' +
                ", listImage=" + listImage +
                ", comingSoon=" + comingSoon +
                ", signInRequired=" + signInRequired +
                ", subscriptionRequired=" + subscriptionRequired +
                ", minPlayerCount=" + minPlayerCount +
                ", maxPlayerCount=" + maxPlayerCount +
                '}';
    }

    public void setMaxPlayerCount(int maxPlayerCount) {
        this.maxPlayerCount = maxPlayerCount;
    }

    public void setMinPlayerCount(int minPlayerCount) {
        this.minPlayerCount = minPlayerCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSignInRequired(boolean signInRequired) {
        this.signInRequired = signInRequired;
    }

    public void setSubscriptionRequired(boolean subscriptionRequired) {
        this.subscriptionRequired = subscriptionRequired;
    }

    public void setTeaser(String teaser) {
        this.teaser = teaser;
    }

    /**
     * Always yields plain ReferencedItem objects.
     */
    public static final Creator<ReferencedItem> CREATOR = new Creator<ReferencedItem>() {
        @Override
        public ReferencedItem createFromParcel(Parcel source) {
            return new ReferencedItem(source);
        }

        @Override
        public ReferencedItem[] newArray(int size) {
            return new ReferencedItem[size];
        }
    };
}
