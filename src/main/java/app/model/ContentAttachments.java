/*
 * Describes attached content: art references, a package name, orientation, player-count bounds and
 * controller settings. Gson fills it from JSON, and it can also travel through an Android Parcel.
 * The Parcel constructor and writeToParcel must agree on field order, and CREATOR routes parceled
 * data back through that constructor. copy() rebuilds the object through the full constructor,
 * which copies each art entry with ContentReference.copyOf but shares the controller list. equals
 * and hashCode cover art, packageName, orientation, the back-button flag and both player counts;
 * controller and controllerMode take no part in either.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import live.hatch.data.ContentReference;
import live.hatch.data.Orientation;
import live.hatch.data.item.Controller;
import live.hatch.data.item.ControllerMode;

public class ContentAttachments implements Parcelable {

    /**
     * Parcelable requires this field; Android uses it to rebuild single instances and arrays from
     * a Parcel.
     */
    public static final Creator<ContentAttachments> CREATOR = new Creator<ContentAttachments>() {
        @Override
        public ContentAttachments createFromParcel(Parcel in) {
            return new ContentAttachments(in);
        }

        @Override
        public ContentAttachments[] newArray(int size) {
            return new ContentAttachments[size];
        }
    };

    @SerializedName("art")
    public List<ContentReference> art;
    @SerializedName("packageName")
    public String packageName;
    @SerializedName("normalizedOrientation")
    public Orientation normalizedOrientation;
    /**
     * Stays false when the JSON omits the key, because Gson builds the object through the no-arg
     * constructor, which runs field initialisers.
     */
    @SerializedName("nativeBackButton")
    public boolean nativeBackButton = false;
    @SerializedName("minPlayerCount")
    public int minPlayerCount;
    @SerializedName("maxPlayerCount")
    public int maxPlayerCount;
    @SerializedName("controller")
    public List<Controller> controller;
    @SerializedName("controllerMode")
    public ControllerMode controllerMode;

    /**
     * Used by Gson, which then sets the fields from JSON keys.
     */
    public ContentAttachments() {
    }

    public ContentAttachments(Parcel in) {
        // The read order must mirror writeToParcel: art, packageName, orientation as an int, back
        // button as a byte, the min and max player counts, then controller and controllerMode as JSON.
        this.art = in.createTypedArrayList(ContentReference.CREATOR);
        this.packageName = in.readString();
        this.normalizedOrientation = Orientation.fromNullable(in.readInt());
        this.nativeBackButton = in.readByte() != 0;
        this.minPlayerCount = in.readInt();
        this.maxPlayerCount = in.readInt();
        // Controller data travels as JSON text rather than as typed Parcel entries. The TypeToken
        // keeps the List element type, and a written null comes back as null.
        this.controller = new Gson().fromJson(in.readString(), new TypeToken<List<Controller>>() {}.getType());
        this.controllerMode = new Gson().fromJson(in.readString(), ControllerMode.class);
    }

    public ContentAttachments(List<ContentReference> art, String packageName, Orientation normalizedOrientation, boolean nativeBackButton, int minPlayerCount, int maxPlayerCount, List<Controller> controller, ControllerMode controllerMode) {
        // A null art list stays null rather than becoming empty; otherwise each entry is copied
        // into a new list of matching size.
        this.art = null;
        if (art != null) {
            this.art = new ArrayList<>(art.size());
            for (ContentReference ref : art) {
                this.art.add(ContentReference.copyOf(ref));
            }
        }
        this.packageName = packageName;
        this.normalizedOrientation = normalizedOrientation;
        this.nativeBackButton = nativeBackButton;
        this.minPlayerCount = minPlayerCount;
        this.maxPlayerCount = maxPlayerCount;
        // The controller list and controllerMode are stored by reference, so a copy shares them
        // with its source.
        this.controller = controller;
        this.controllerMode = controllerMode;
    }

    public ContentAttachments copy() {
        return new ContentAttachments(art, packageName, normalizedOrientation, nativeBackButton, minPlayerCount, maxPlayerCount, controller, controllerMode);
    }

    public List<ContentReference> getArt() {
        return art;
    }

    public ControllerMode getControllerMode() {
        return controllerMode;
    }

    public List<Controller> getController() {
        return controller;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && ContentAttachments.class == o.getClass()) {
            ContentAttachments that = (ContentAttachments) o;
            // Compares the primitive fields first and returns false at the first difference;
            // object fields go through Objects.equals, so a null matches only a null.
            return this.nativeBackButton != that.nativeBackButton ? false : (this.minPlayerCount != that.minPlayerCount ? false : (this.maxPlayerCount != that.maxPlayerCount ? false : (!Objects.equals(this.art, that.art) ? false : (!Objects.equals(this.packageName, that.packageName) ? false : this.normalizedOrientation == that.normalizedOrientation))));
        } else {
            return false;
        }
    }

    public int getMaxPlayerCount() {
        return maxPlayerCount;
    }

    public int getMinPlayerCount() {
        return minPlayerCount;
    }

    public Orientation getNormalizedOrientation() {
        return normalizedOrientation;
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so objects that differ only in
        // controller data share a hash.
        return Objects.hash(new Object[]{this.art, this.packageName, this.normalizedOrientation, Boolean.valueOf(this.nativeBackButton), Integer.valueOf(this.minPlayerCount), Integer.valueOf(this.maxPlayerCount)});
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isNativeBackButton() {
        return nativeBackButton;
    }

    public void setArt(List<ContentReference> art) {
        this.art = art;
    }

    public void setMaxPlayerCount(int maxPlayerCount) {
        this.maxPlayerCount = maxPlayerCount;
    }

    public void setMinPlayerCount(int minPlayerCount) {
        this.minPlayerCount = minPlayerCount;
    }

    public void setNormalizedOrientation(Orientation normalizedOrientation) {
        this.normalizedOrientation = normalizedOrientation;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        // The label useNativeBackButton differs from the field name, and the controller fields are
        // not printed.
        StringBuilder builder = new StringBuilder("ContentAttachments{art=");
            builder.append(this.art);
            builder.append(", packageName=\'");
            builder.append(this.packageName);
            builder.append('\'');
            builder.append(", normalizedOrientation=");
            builder.append(this.normalizedOrientation);
            builder.append(", useNativeBackButton=");
            builder.append(this.nativeBackButton);
            builder.append(", minPlayerCount=");
            builder.append(this.minPlayerCount);
            builder.append(", maxPlayerCount=");
            builder.append(this.maxPlayerCount);
            builder.append('}');
        return builder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(art);
        dest.writeString(packageName);
        // A null orientation is written as Orientation.NULL_INT_VALUE, the int that the Parcel
        // constructor later passes to Orientation.fromNullable.
        dest.writeInt(normalizedOrientation == null ? Orientation.NULL_INT_VALUE : normalizedOrientation.getIntValue());
        // The flag is written as one byte, 1 or 0, and the reader treats any non-zero byte as
        // true.
        dest.writeByte((byte) (nativeBackButton ? 1 : 0));
        dest.writeInt(minPlayerCount);
        dest.writeInt(maxPlayerCount);
        // Gson writes a null list as the text null, which fromJson in the Parcel constructor turns
        // back into null.
        dest.writeString(new Gson().toJson(controller));
        dest.writeString(new Gson().toJson(controllerMode));
    }
}
