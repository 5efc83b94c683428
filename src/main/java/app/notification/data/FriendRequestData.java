/*
 * Carries one friend-request identifier, read by Gson from "friendRequestId" and moved across a
 * Parcel as a single string, and equality and hashing rest on that identifier alone.
 */
package app.notification.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class FriendRequestData extends AbstractParcelable {

    public static final Parcelable.Creator<FriendRequestData> CREATOR = new Parcelable.Creator<FriendRequestData>() {
        @Override
        public FriendRequestData createFromParcel(Parcel source) {
            return new FriendRequestData(source);
        }

        @Override
        public FriendRequestData[] newArray(int size) {
            return new FriendRequestData[size];
        }
    };
    @SerializedName("friendRequestId")
    public String friendRequestId;

    public FriendRequestData() {
    }

    public String getFriendRequestId() {
        return friendRequestId;
    }

    public void setFriendRequestId(String friendRequestId) {
        this.friendRequestId = friendRequestId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass comparison means a subclass instance never equals a FriendRequestData, even
        // with the same identifier.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FriendRequestData that = (FriendRequestData) o;
        return Objects.equals(friendRequestId, that.friendRequestId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(friendRequestId);
    }

    @Override
    public String toString() {
        // Appends the base class's own toString after the closing brace, so the output ends with
        // whatever AbstractParcelable prints.
        return "FriendRequestData{" +
                "friendRequestId='" + friendRequestId + '\'' +
                "} " + super.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel carries only the identifier, which the Parcel constructor reads back, and a
        // null identifier comes back as null because writeString and readString both accept null.
        dest.writeString(this.friendRequestId);
    }

    public FriendRequestData(Parcel in) {
        this.friendRequestId = in.readString();
    }

}
