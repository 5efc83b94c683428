/*
 * Refers to a group by its id alone, read by Gson from "_id" and passed as a Parcelable. Two
 * references are equal exactly when their ids are equal, and two null ids count as equal.
 */
package app.multiplayer.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GroupReference implements Parcelable {

    @SerializedName("_id")
    public String id;

    public GroupReference() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GroupReference that = (GroupReference) o;

        // This is null-safe: a null id equals only another null id.
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which stays consistent with equals treating null ids as equal.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "GroupReference{" +
               "id='" + id + '\'' +
               '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id is all that goes into the parcel, and the Parcel constructor reads back this
        // single string.
        dest.writeString(this.id);
    }

    public GroupReference(Parcel in) {
        this.id = in.readString();
    }

    public static final Creator<GroupReference> CREATOR = new Creator<GroupReference>() {
        @Override
        public GroupReference createFromParcel(Parcel source) {
            return new GroupReference(source);
        }

        @Override
        public GroupReference[] newArray(int size) {
            return new GroupReference[size];
        }
    };
}
