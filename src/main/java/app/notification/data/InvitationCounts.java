/*
 * Holds two invitation counters that Gson reads from "invitationsReceived" and "invitations" and
 * that a Parcel carries as two ints.
 */
package app.notification.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class InvitationCounts extends AbstractParcelable {

    public static final Parcelable.Creator<InvitationCounts> CREATOR = new Parcelable.Creator<InvitationCounts>() {
        @Override
        public InvitationCounts createFromParcel(Parcel source) {
            return new InvitationCounts(source);
        }

        @Override
        public InvitationCounts[] newArray(int size) {
            return new InvitationCounts[size];
        }
    };
    /**
     * Both counters are primitive ints set up by the no-argument constructor, so a key missing
     * from the JSON leaves 0 rather than null.
     */
    @SerializedName("invitationsReceived")
    public int invitationsReceived;
    @SerializedName("invitations")
    public int invitations;

    public InvitationCounts() {
    }

    public int getInvitationsReceived() {
        return invitationsReceived;
    }

    public int getInvitations() {
        return invitations;
    }

    public void setInvitationsReceived(int invitationsReceived) {
        this.invitationsReceived = invitationsReceived;
    }

    public void setInvitations(int invitations) {
        this.invitations = invitations;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes invitationsReceived first and invitations second, and the Parcel constructor
        // reads them in that same order. Because both are ints, swapping the order on one side
        // would silently exchange the values rather than fail.
        dest.writeInt(this.invitationsReceived);
        dest.writeInt(this.invitations);
    }

    public InvitationCounts(Parcel in) {
        this.invitationsReceived = in.readInt();
        this.invitations = in.readInt();
    }

}
