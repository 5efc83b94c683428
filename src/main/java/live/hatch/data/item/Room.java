/*
 * Holds one room's display and access settings as Gson reads them from JSON, using the serialized
 * name on each field. It also carries two client-side values: an index marked with
 * @Expose(deserialize = false, serialize = false), and a transient page endless type, which Gson's
 * default setup skips. Callers read and write the room through plain getters and setters, and
 * getHeaderImageUrl is the only getter that derives a value. Equality and hashing cover all
 * sixteen stored fields, the two client-side ones included. The nested Type enum gives each room
 * kind both a JSON name and a separate integer code.
 */
package live.hatch.data.item;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import app.model.ArgbColor;
import app.model.FileReference;
import app.rx.IntValueProvider;
import app.rx.EnumLookup;

/**
 * CanBeFinal is suppressed because the fields are assigned by Gson reflection and by the setters,
 * not only in constructors.
 */
@SuppressWarnings({"CanBeFinal", "WeakerAccess"})
public class Room {
    /* @formatter:off */
    @SerializedName("roomId")   public                  String  permanentId;
    @SerializedName("name")     public                  String  name;
    // Kept as a FileReference rather than a URL string; getHeaderImageUrl turns it into a URL on
    // demand.
    @SerializedName("headerImage") public               FileReference   headerImage;
    @SerializedName("icon")   public               FileReference   icon;
    // Read from the JSON key "color", so renaming this field does not change the wire format but
    // editing the annotation does.
    @SerializedName("color")    public                  ArgbColor mainColor;
    // The JSON keys "headerBgColor" and "contentBgColor" land in the two overlay-color fields.
    @SerializedName("headerBgColor") public               ArgbColor headerOverlayColor;
    @SerializedName("contentBgColor") public               ArgbColor contentOverlayColor;

    @SerializedName("adContext") public String adContext;

    // Read from "_id" and distinct from permanentId, which comes from "roomId"; equals compares
    // both separately.
    @SerializedName("_id")      public                  String  id;
    // Starts as ROOM, so a JSON object without a "type" key still yields ROOM, because Gson builds
    // the object through the public no-arg constructor before filling fields.
    @SerializedName("type")     public                  Type    type = Type.ROOM;

    // The JSON flag "forbidden" is stored as signInRequired, so a true value in JSON means sign-in
    // is required.
    @SerializedName("forbidden") public                 boolean signInRequired;
    @SerializedName("parentalLock") public              boolean parentalLock;
    @SerializedName("defaultRoom")  public              boolean defaultRoom;
    @SerializedName("hidden") public              boolean hidden;

    // Although excluded by its @Expose flags, index still takes part in equals, hashCode and
    // toString.
    @Expose(deserialize = false, serialize = false)
                                public                  int     index;
    /* @formatter:on */

    public transient PageEndlessType pageEndlessType = PageEndlessType.NONE;

    /**
     * Empty constructor for GSON.
     */
    public Room() {

    }

    // Sets only id and signInRequired. Every other field keeps its default: null references, false
    // flags, index 0, type ROOM and pageEndlessType NONE.
    public Room(final String id, final boolean signInRequired) {
        this.id = id;
        this.signInRequired = signInRequired;
    }

    public void setMainColor(final ArgbColor mainColor) {
        this.mainColor = mainColor;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setPageEndlessType(final PageEndlessType type) {
        this.pageEndlessType = type;
    }

    public void setParentalLock(final boolean parentalLock) {
        this.parentalLock = parentalLock;
    }

    public void setPermanentId(final String permanentId) {
        this.permanentId = permanentId;
    }

    public void setSignInRequired(final boolean value) {
        this.signInRequired = value;
    }

    public void setType(final Type type) {
        this.type = type;
    }

    /* @formatter:off */
    public String         getAdContext()                { return this.adContext;                }
    public ArgbColor      getContentOverlayColor()      { return this.contentOverlayColor;      }
    public FileReference          getHeaderImage()              { return this.headerImage;              }
    // Returns null when no header image is set; otherwise it delegates to FileReference.getUrl,
    // which may itself return null.
    public String         getHeaderImageUrl()           {
        if (this.headerImage == null)
            return null;

        return this.headerImage.getUrl();
    }

    public ArgbColor      getHeaderOverlayColor()       { return this.headerOverlayColor;       }
    public FileReference          getIcon()                     { return this.icon;                     }
    public String         getId()                       { return this.id;                       }
    public int            getIndex()                    { return this.index;                    }
    public ArgbColor      getMainColor()                { return this.mainColor;                }
    public String         getName()                     { return this.name;                     }
    public PageEndlessType getPageEndlessType()         { return this.pageEndlessType;          }
    public String         getPermanentId()              { return this.permanentId;              }
    public Type           getType()                     { return this.type;                     }
    public boolean        isDefaultRoom()               { return this.defaultRoom;              }
    public boolean        isHidden()                    { return this.hidden;              }
    public boolean        isParentalLock()              { return this.parentalLock;             }
    public boolean        isSignInRequired()            { return this.signInRequired;           }
    /* @formatter:on */


    public void setAdContext(final String adContext) {
        this.adContext = adContext;
    }

    public void setContentOverlayColor(final ArgbColor contentOverlayColor) {
        this.contentOverlayColor = contentOverlayColor;
    }

    public void setDefaultRoom(final boolean defaultRoom) {
        this.defaultRoom = defaultRoom;
    }

    public void setHeaderImage(final FileReference headerImage) {
        this.headerImage = headerImage;
    }

    public void setHeaderOverlayColor(final ArgbColor headerOverlayColor) {
        this.headerOverlayColor = headerOverlayColor;
    }

    public void setHidden(final boolean hidden) {
        this.hidden = hidden;
    }

    public void setIcon(final FileReference icon) {
        this.icon = icon;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setIndex(final int index) {
        this.index = index;
    }

    // Compares the same sixteen fields that hashCode hashes, so the two stay consistent.
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact Room class, so an instance of a subclass never equals a plain Room
        // even when every field matches.
        if ((o == null) || (Room.class != o.getClass())) {
            return false;
        }
        final Room room = (Room) o;
        return (this.signInRequired == room.signInRequired) && (this.parentalLock == room.parentalLock) && (this.defaultRoom == room.defaultRoom) &&
                (this.hidden == room.hidden) && (this.index == room.index) && (this.type == room.type) && Objects.equals(this.id, room.id) &&
                Objects.equals(this.permanentId, room.permanentId) && Objects.equals(this.name, room.name) && Objects.equals(this.headerImage, room.headerImage) &&
                Objects.equals(this.icon, room.icon) && Objects.equals(this.mainColor, room.mainColor) &&
                Objects.equals(this.headerOverlayColor, room.headerOverlayColor) && Objects.equals(this.contentOverlayColor, room.contentOverlayColor) &&
                Objects.equals(this.adContext, room.adContext) && (this.pageEndlessType == room.pageEndlessType);
    }

    // Every setter changes a hashed field, so a Room must not be mutated while it is a HashMap key
    // or HashSet element, or lookups will miss it.
    @Override
    public int hashCode() {
        return Objects.hash(this.type, this.id, this.permanentId, this.name, this.headerImage, this.icon, this.mainColor, this.headerOverlayColor, this.contentOverlayColor, this.adContext, this.signInRequired, this.parentalLock, this.defaultRoom, this.hidden, this.index, this.pageEndlessType);
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and the other fields are not; a null name
        // prints as 'null'.
        return new StringBuilder("Room{")
                .append("type=")
                .append(this.type)
                .append(", id='")
                .append(this.id).append('\'').append(", permanentId='")
                .append(this.permanentId).append('\'').append(", name='")
                .append(this.name).append('\'')
                .append(", headerImage=")
                .append(this.headerImage)
                .append(", icon=")
                .append(this.icon)
                .append(", mainColor=")
                .append(this.mainColor)
                .append(", headerOverlayColor=")
                .append(this.headerOverlayColor)
                .append(", contentOverlayColor=")
                .append(this.contentOverlayColor)
                .append(", adContext='")
                .append(this.adContext).append('\'')
                .append(", signInRequired=")
                .append(this.signInRequired)
                .append(", parentalLock=")
                .append(this.parentalLock)
                .append(", defaultRoom=")
                .append(this.defaultRoom)
                .append(", hidden=")
                .append(this.hidden)
                .append(", index=")
                .append(this.index)
                .append(", pageEndlessType=")
                .append(this.pageEndlessType)
                .append('}')
                .toString();
    }

    // Each constant has a JSON name for Gson and an unrelated integer code, so the two encodings
    // must be kept apart.
    @SuppressWarnings("WeakerAccess")
    public enum Type implements IntValueProvider {
        /**
         * The JSON names differ from the constant names: "LIVE" maps to RECENT_HATCHES and
         * "RECENT" maps to RECENT_ITEMS.
         */
        @SerializedName("LIVE")
        RECENT_HATCHES(1),
        @SerializedName("RECENT")
        RECENT_ITEMS(2),
        @SerializedName("ROOM")
        ROOM(0);

        /**
         * The code is independent of declaration order: ROOM is declared last but has code 0,
         * while RECENT_HATCHES has 1 and RECENT_ITEMS has 2.
         */
        public final int intValue;

        Type(final int intValue) {
            this.intValue = intValue;
        }

        /**
         * Looks the code up among values() through EnumLookup.findByIntValue, passing null as the
         * third argument; no NULL_INT_VALUE is defined here, since 0 belongs to ROOM.
         */
        public static Type from(int intValue) {
            return EnumLookup.findByIntValue(Type.values(), intValue, null);
        }

        @Override
        public int getIntValue() {
            return this.intValue;
        }
    }
}
