/*
 * Describes the source or target side of a notification: a typed entity with an id, an image, a
 * title and an owner id, which Gson fills from JSON. writeToParcel and the Parcel constructor move
 * the same five fields in the same fixed order, with the type encoded as an integer code, so the
 * two must change together. equals and hashCode compare all five fields null-safely, and the
 * nested Type enum maps each actor kind to a JSON name and a code.
 */
package live.hatch.data.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import app.model.FileReference;
import app.rx.IntValueProvider;
import app.rx.EnumLookup;

/**
 * Represents either a target or source of a notification.
 */
@SuppressWarnings("WeakerAccess")
public class NotificationActor implements Parcelable {
    /**
     * Android calls this creator to rebuild actors from a Parcel; it delegates to the Parcel
     * constructor.
     */
    public static final Creator<NotificationActor> CREATOR = new Creator<NotificationActor>() {
        @Override
        public NotificationActor createFromParcel(Parcel src) {
            return new NotificationActor(src);
        }

        @Override
        public NotificationActor[] newArray(int size) {
            return new NotificationActor[size];
        }
    };

    /**
     * Type of the actor.
     */
    @SerializedName("type")
    public Type type;


    /**
     * Id of the actor.
     */
    @SerializedName("_id")
    public String id;

    /**
     * Image of the actor.
     */
    @SerializedName("image")
    public FileReference image;

    /**
     * Title of the actor.
     */
    @SerializedName("title")
    public String title;

    /**
     * Read from the "ownerId" key; it has no default, so it stays null when the JSON omits it. It
     * is carried through the parcel and compared in equals and hashCode.
     */
    @SerializedName("ownerId")
    public String ownerId;

    /**
     * Constructor for GSON.
     */
    public NotificationActor() {
        // Default no arg constructor.
    }


    /**
     * Parcelable part. Used by {@link NotificationActor#CREATOR}.
     *
     * @param src The parcel this object is being read from.
     */
    public NotificationActor(final Parcel src) {
        // Reads the fields in the exact order writeToParcel wrote them: type code, id, image,
        // title, ownerId. Reordering either side shifts every later field.
        this.type = Type.from(src.readInt());
        this.id = src.readString();

        // Uses FileReference's class loader to rebuild the image; a null written on the other side
        // comes back as null.
        this.image = src.readParcelable(FileReference.class.getClassLoader());

        this.title = src.readString();
        this.ownerId = src.readString();
    }

    /* @formatter:off */
    public String getId()      { return this.id;      }
    public FileReference  getImage()   { return this.image;   }
    public String getOwnerId() { return this.ownerId; }
    public String getTitle()   { return this.title;   }
    public Type   getType()    { return this.type;    }
    /* @formatter:on */

    /**
     * Sets the ID.
     *
     * @param id The ID.
     */
    public void setId(final String id) {
        this.id = id;
    }

    /**
     * Sets the image.
     *
     * @param image The image.
     */
    public void setImage(final FileReference image) {
        this.image = image;
    }

    /**
     * Sets the owner ID.
     *
     * @param ownerId Sets the owner ID.
     */
    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * Sets the title.
     *
     * @param title The title.
     */
    public void setTitle(final String title) {
        this.title = title;
    }

    /**
     * Sets the type.
     *
     * @param type The type.
     */
    public void setType(final Type type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return new StringBuilder("NotificationActor{")
                .append("type=")
                .append(this.type)
                .append(", id='")
                .append(this.id).append('\'')
                .append(", image=")
                .append(this.image)
                .append(", title='")
                .append(this.title).append('\'')
                .append(", ownerId='")
                .append(this.ownerId).append('\'').append('}')
                .toString();
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact NotificationActor class, so subclasses never compare equal to it.
        if ((o == null) || (NotificationActor.class != o.getClass())) {
            return false;
        }
        final NotificationActor that = (NotificationActor) o;
        // Each field comparison treats two nulls as equal and a null against a non-null as
        // unequal; type is compared by identity.
        return (this.type == that.type) && (this.id != null ? this.id.equals(that.id) : that.id == null) && (this.image != null ? this.image.equals(that.image) : that.image == null) &&
                (this.title != null ? this.title.equals(that.title) : that.title == null) && (this.ownerId != null ? this.ownerId.equals(that.ownerId) : that.ownerId == null);
    }

    @Override
    public int hashCode() {
        // Folds the five fields with a multiplier of 31, starting from type. For example, with
        // only type set, the result is typeHash * 31^4 = typeHash * 923521, and with all five
        // fields null it is 0.
        int result = this.type != null ? this.type.hashCode() : 0;
        result = 31 * result + (this.id != null ? this.id.hashCode() : 0);
        result = 31 * result + (this.image != null ? this.image.hashCode() : 0);
        result = 31 * result + (this.title != null ? this.title.hashCode() : 0);
        result = 31 * result + (this.ownerId != null ? this.ownerId.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @SuppressWarnings("ContractInference")
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Writes 0 for a null type; 0 matches no Type constant, so reading it back goes through
        // Type.from(0).
        dest.writeInt(this.type == null ? Type.NULL_INT_VALUE : this.type.getIntValue());
        dest.writeString(this.id);
        dest.writeParcelable(this.image, flags);
        dest.writeString(this.title);
        dest.writeString(this.ownerId);
    }

    /**
     * Each actor kind has a Gson JSON name and an integer code: PROFILE 1, HATCH 2, GAME 3.
     */
    public enum Type implements IntValueProvider {
        @SerializedName("PROFILE")
        PROFILE(1),

        @SerializedName("HATCH")
        HATCH(2),

        @SerializedName("GAME")
        GAME(3);

        /**
         * Reserved code for a missing type; writeToParcel writes it when type is null.
         */
        public static final int NULL_INT_VALUE = 0;
        public final       int intValue;

        Type(final int intValue) {
            this.intValue = intValue;
        }

        public static Type from(final int intValue) {
            return EnumLookup.findByIntValue(Type.values(), intValue, null);
        }

        @Override
        public int getIntValue() {
            return this.intValue;
        }
    }
}
