package live.hatch.data.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import org.threeten.bp.Instant;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

import app.notification.data.NotificationAnalytics;
import app.rx.IntValueProvider;
import app.rx.EnumLookup;

/**
 * Represents a {@link Notification} information.
 */
public class Notification implements Parcelable {
    /**
     * Parcelable requires this creator. Each instance is rebuilt through the Parcel constructor.
     */
    public static final Creator<Notification> CREATOR = new Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel src) {
            return new Notification(src);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };

    /**
     * The id of the notification.
     */
    @SerializedName("_id")
    public String id;

    /**
     * The actor who issued this notification.
     */
    @SerializedName("source")
    public NotificationActor source;

    /**
     * The action of the actor (source).
     */
    @SerializedName("action")
    public NotificationAction action;

    /**
     * Optional target of the actor (source).
     */
    @SerializedName("target")
    public NotificationActor target;

    /**
     * State of the notification.
     */
    @SerializedName("state")
    public State state;

    /**
     * Analytics data of the notification.
     */
    @SerializedName("analytics")
    public NotificationAnalytics analytics;

    /**
     * Display id of the notification. Default value is 0.
     */
    @SerializedName("displayId")
    public int displayId = 0;

    /**
     * Whether the notification is handled. Default is false.
     */
    @SerializedName("handled")
    public boolean handled = false;

    /**
     * When the notification was created.
     */
    @SerializedName("createdAt")
    public ZonedDateTime createdAt;

    /**
     * Constructor for GSON.
     */
    public Notification() {
        // Default no arg constructor.
    }

    /**
     * Creates a new {@link Notification}.
     *
     * @param id     Information about associated notification.
     * @param source The actor which triggered this notification's action.
     * @param action Information regarding the action that was done.
     * @param target Optional association
     */
    public Notification(final String id, final NotificationActor source, final NotificationAction action, final NotificationActor target) {
        this.id = id;
        this.source = source;
        this.action = action;
        this.target = target;
    }

    /**
     * Parcelable part.
     *
     * @param src Parcel from notification.
     */
    public Notification(final Parcel src) {
        // Reads fields in exactly the order writeToParcel writes them: id, source, action, target,
        // state, analytics, displayId, handled, then createdAt. Changing one side alone shifts
        // every later read.
        this.id = src.readString();
        this.source = src.readParcelable(NotificationActor.class.getClassLoader());
        this.action = src.readParcelable(NotificationAction.class.getClassLoader());
        this.target = src.readParcelable(NotificationActor.class.getClassLoader());
        // State travels as its int value, and writeToParcel writes 0 when state is null.
        this.state = State.from(src.readInt());
        this.analytics = src.readParcelable(NotificationAnalytics.class.getClassLoader());
        this.displayId = src.readInt();
        // handled travels as a single byte, 1 for true and 0 for false.
        this.handled = src.readByte() != 0;

        // A presence byte precedes the seconds, so the long is read only when one was written. The
        // time comes back as whole seconds in the device zone. For example, 12:00:00.5 at +02:00
        // written on one device returns as 10:00:00 UTC on a device set to UTC.
        if (src.readByte() != 0)
            this.createdAt = ZonedDateTime.ofInstant(Instant.ofEpochSecond(src.readLong()), ZoneId.systemDefault());
    }

    /* @formatter:off */
    public NotificationAction getAction()    { return this.action;    }
    public NotificationAnalytics        getAnalytics() { return this.analytics; }
    public ZonedDateTime              getCreatedAt() { return this.createdAt; }
    public int                       getDisplayId()  { return this.displayId; }
    public String                       getId()        { return this.id;        }
    public NotificationActor               getSource()    { return this.source;    }
    public State                        getState()     { return this.state;     }
    public NotificationActor               getTarget()    { return this.target;    }

    public boolean                      isHandled()    { return this.handled;   }
    /* @formatter:on */

    /**
     * Sets the action.
     *
     * @param action The action.
     */
    public void setAction(final NotificationAction action) {
        this.action = action;
    }

    /**
     * Sets the analytics data.
     *
     * @param data The data.
     */
    public void setAnalytics(final NotificationAnalytics data) {
        this.analytics = data;
    }

    /**
     * Sets when the notification was created.
     *
     * @param time The time.
     */
    public void setCreatedAt(ZonedDateTime time) {
        this.createdAt = time;
    }

    /**
     * Sets the display ID.
     *
     * @param displayId The display ID.
     */
    public void setDisplayId(int displayId) {
        this.displayId = displayId;
    }

    /**
     * Sets if the notification is handled.
     *
     * @param handled Is the notification handled.
     */
    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    /**
     * Sets the ID.
     *
     * @param id The ID.
     */
    public void setId(final String id) {
        this.id = id;
    }

    /**
     * Sets the source.
     *
     * @param source The source.
     */
    public void setSource(final NotificationActor source) {
        this.source = source;
    }

    /**
     * Sets the state.
     *
     * @param state The state.
     */
    public void setState(final State state) {
        this.state = state;
    }

    /**
     * Sets the target.
     *
     * @param target The target.
     */
    public void setTarget(final NotificationActor target) {
        this.target = target;
    }

    @Override
    public String toString() {
        return new StringBuilder("Notification{")
                .append("id='")
                .append(this.id).append('\'')
                .append(", source=")
                .append(this.source)
                .append(", action=")
                .append(this.action)
                .append(", target=")
                .append(this.target)
                .append(", state=")
                .append(this.state)
                .append(", analyticsData=")
                .append(this.analytics)
                .append(", displayId=")
                .append(this.displayId)
                .append(", handled=")
                .append(this.handled)
                .append(", createdAt=")
                .append(this.createdAt)
                .append('}')
                .toString();
    }

    /**
     * createdAt is compared with ZonedDateTime.equals, which also checks the zone. A notification
     * that went through a parcel can stop equalling the original when the zone differs or the time
     * had a fraction of a second.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (Notification.class != o.getClass())) {
            return false;
        }
        final Notification that = (Notification) o;
        return (this.displayId == that.displayId) && (this.handled == that.handled) && Objects.equals(this.id, that.id) && Objects.equals(this.source, that.source) && Objects.equals(this.action, that.action) &&
                Objects.equals(this.target, that.target) && (this.state == that.state) && Objects.equals(this.analytics, that.analytics) && Objects.equals(this.createdAt, that.createdAt);
    }

    /**
     * Hashes the same fields that equals compares.
     */
    @Override
    public int hashCode() {
        return Objects.hash(this.id, this.source, this.action, this.target, this.state, this.analytics, this.displayId, this.handled, this.createdAt);
    }

    @Override
    @SuppressWarnings("ContractInference")
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeParcelable(source, flags);
        dest.writeParcelable(action, flags);
        dest.writeParcelable(target, flags);
        dest.writeInt(this.state == null ? State.NULL_INT_VALUE : this.state.getIntValue());
        dest.writeParcelable(analytics, flags);
        dest.writeInt(displayId);
        dest.writeByte((byte) (handled ? 1 : 0));

        // Writes 0 for an absent time, or 1 followed by the epoch seconds. The Parcel constructor
        // relies on this flag.
        if (this.createdAt == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            // toEpochSecond drops the fraction of a second and the zone.
            dest.writeLong(this.createdAt.toEpochSecond());
        }
    }

    @Override
    public int describeContents() {
        // Holds no file descriptors, so the content flags are 0.
        return 0;
    }

    public enum State implements IntValueProvider {
        @SerializedName("NEW")
        NEW(1),

        @SerializedName("SEEN")
        SEEN(2);

        /**
         * 0 is kept free so that a null state can be written as 0.
         */
        public static final int NULL_INT_VALUE = 0;
        public final       int intValue;

        State(final int intValue) {
            this.intValue = intValue;
        }

        public static State from(final int intValue) {
            return EnumLookup.findByIntValue(State.values(), intValue, null);
        }

        @Override
        public int getIntValue() {
            return this.intValue;
        }
    }
}
