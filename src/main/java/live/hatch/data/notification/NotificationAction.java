/*
 * Describes what happened in a notification: a Type read by Gson from the "type" key, plus
 * optional data that is transient and so travels only through the Android Parcel path, never
 * through JSON. writeToParcel writes the type's integer code and then the data, and the Parcel
 * constructor reads them back in the same order, so the two must change together. Equality and
 * hashing use both type and data. The nested Type enum pairs each action's JSON name with an
 * integer code and an importance value.
 */
package live.hatch.data.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import app.notification.data.AbstractParcelable;
import app.rx.IntValueProvider;
import app.rx.EnumLookup;

public class NotificationAction implements Parcelable {
    /**
     * Android uses this creator to rebuild actions from a Parcel; it delegates to the Parcel
     * constructor.
     */
    public static final Creator<NotificationAction> CREATOR = new Creator<NotificationAction>() {
        @Override
        public NotificationAction createFromParcel(Parcel src) {
            return new NotificationAction(src);
        }

        @Override
        public NotificationAction[] newArray(int size) {
            return new NotificationAction[size];
        }
    };

    /**
     * A type of the notification.
     */
    @SerializedName("type")
    public Type type;

    /**
     * Additional data of the action. Can be null.
     */
    public transient AbstractParcelable data;

    /**
     * Constructor for GSON.
     */
    public NotificationAction() {
        // Default no arg constructor.
    }

    /**
     * Creates a new {@link NotificationAction}.
     *
     * @param type Type of the notification
     * @param data Data of the notification (if any).
     */
    public NotificationAction(final Type type, final AbstractParcelable data) {
        // data may be null, and equals and hashCode both handle that case.
        this.type = type;
        this.data = data;
    }

    /**
     * Parcelable part.
     *
     * @param src Parcel from notification.
     */
    public NotificationAction(final Parcel src) {
        // Reads the int code first, matching the write order. A null type was written as 0, which
        // no Type constant uses, so it goes back through Type.from(0).
        this.type = Type.from(src.readInt());

        // Resolves the concrete data class with AbstractParcelable's class loader; a null written
        // by writeToParcel comes back as null.
        this.data = src.readParcelable(AbstractParcelable.class.getClassLoader());
    }

    public AbstractParcelable getData() {
        return data;
    }

    public Type getType() {
        return this.type;
    }

    public void setData(AbstractParcelable data) {
        this.data = data;
    }

    public void setType(Type type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || NotificationAction.class != o.getClass()) {
            return false;
        }

        NotificationAction that = (NotificationAction) o;

        if (type != that.type) {
            return false;
        }

        // Null data equals only null data; otherwise the comparison defers to the data object's
        // own equals.
        return data != null ? data.equals(that.data) : that.data == null;
    }

    @Override
    public int hashCode() {
        // Combines the two hashes as 31 * typeHash + dataHash. For example, with type and data
        // both null, the result is 31 * 0 + 0 = 0.
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return new StringBuilder("NotificationAction{")
                .append("type=")
                .append(this.type)
                .append(", data=")
                .append(this.data)
                .append('}')
                .toString();
    }

    @Override
    @SuppressWarnings("ContractInference")
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 0 for a null type so the reader always finds an int in this position.
        dest.writeInt(this.type == null ? Type.NULL_INT_VALUE : this.type.getIntValue());
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The types of a notification action.
     */
    public enum Type implements IntValueProvider {
        /**
         * Some JSON names differ from the constant names: "FOLLOW" maps to FOLLOWER, "FRIEND" to
         * FRIEND_NEW, and "GAME", "EXTERNAL_URL", "OPEN_VIEW" and "OPEN_ROOM" to the MARKETING_
         * constants.
         */
        @SerializedName("LIKE")
        LIKE(1, 1),
        @SerializedName("COMMENT")
        COMMENT(2, 2),
        @SerializedName("MENTION")
        MENTION(3, 3),
        @SerializedName("FOLLOW")
        FOLLOWER(4, 4),
        @SerializedName("REQUEST_JOIN")
        REQUEST_JOIN(5, 1),
        @SerializedName("CANCEL_JOIN")
        CANCEL_JOIN(6, 1),
        @SerializedName("REJECT_JOIN")
        REJECT_JOIN(7, 1),
        @SerializedName("INVITATIONS_RECEIVED")
        INVITATIONS_RECEIVED(8, 1),
        @SerializedName("FRIEND_REQUEST")
        FRIEND_REQUEST(9, -2),
        @SerializedName("FRIEND_REQUEST_CANCEL")
        FRIEND_REQUEST_CANCEL(10, -3),
        @SerializedName("FRIEND_REQUEST_DENY")
        FRIEND_REQUEST_DENY(11, -4),
        @SerializedName("FRIEND")
        FRIEND_NEW(12, -1),


        /**
         * From here to the end of the enum, every constant has importance 0.
         */
        @SerializedName("GAME")
        MARKETING_GAME(13, 0),
        @SerializedName("EXTERNAL_URL")
        MARKETING_EXTERNAL_URL(14, 0),
        @SerializedName("OPEN_VIEW")
        MARKETING_OPEN_VIEW(15, 0),
        @SerializedName("OPEN_ROOM")
        MARKETING_OPEN_ROOM(16, 0),
        @SerializedName("PROFILE_GROUP_INVITED")
        PROFILE_GROUP_INVITED(17, 0),
        @SerializedName("PROFILE_GROUP_INVITATION_ACCEPTED")
        PROFILE_GROUP_INVITATION_ACCEPTED(18, 0),
        @SerializedName("PROFILE_GROUP_INVITATION_REJECTED")
        PROFILE_GROUP_INVITATION_REJECTED(19, 0),
        @SerializedName("PROFILE_GROUP_ITEM_PROPOSAL")
        PROFILE_GROUP_ITEM_PROPOSAL(20, 0),
        /**
         * Codes jump from 20 to 22 and then to 27, so a code cannot be derived from a constant's
         * position.
         */
        @SerializedName("PROFILE_GROUP_LEAVE")
        PROFILE_GROUP_LEAVE(22, 0),
        @SerializedName("PROFILE_GROUP_INVITATION")
        PROFILE_GROUP_INVITATION(27, 0);

        public static final int NULL_INT_VALUE = 0;
        public final       int intValue;


        /**
         * Stored exactly as declared and exposed through getImportance. Values repeat across types
         * (LIKE and the four join or invitation types all use 1) and are negative for the friend
         * types, from -1 to -4.
         */
        public final int importance;

        Type(final int intValue, final int importance) {
            this.intValue = intValue;
            this.importance = importance;
        }

        /**
         * Looks the code up among values() through EnumLookup.findByIntValue, passing null as the
         * third argument.
         */
        public static Type from(final int intValue) {
            return EnumLookup.findByIntValue(Type.values(), intValue, null);
        }

        public int getImportance() {
            return this.importance;
        }

        @Override
        public int getIntValue() {
            return this.intValue;
        }
    }
}
