/*
 * Carries analytics fields for a notification, namely an id, type and campaign string plus
 * optional UTM data, filled by Gson from matching keys and passed between Android components as a
 * Parcelable. It implements Parcelable directly and encodes nulls itself, writing a null string as
 * empty and marking the UTM object with a presence flag.
 */
package app.notification.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import app.tracking.link.UtmData;

public class NotificationAnalytics implements Parcelable {

    public static final Parcelable.Creator<NotificationAnalytics> CREATOR = new Parcelable.Creator<NotificationAnalytics>() {
        @Override
        public NotificationAnalytics createFromParcel(Parcel source) {
            return new NotificationAnalytics(source);
        }

        @Override
        public NotificationAnalytics[] newArray(int size) {
            return new NotificationAnalytics[size];
        }
    };
    @SerializedName("id")
    public String id;

    @SerializedName("type")
    public String type;

    @SerializedName("campaign")
    public String campaign;

    @SerializedName("utm")
    public UtmData utm;

    public NotificationAnalytics() {
    }

    public String getCampaign() {
        return campaign;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public UtmData getUtm() {
        return utm;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NotificationAnalytics that = (NotificationAnalytics) o;
        return Objects.equals(id, that.id) &&
                Objects.equals(type, that.type) &&
                Objects.equals(campaign, that.campaign) &&
                Objects.equals(utm, that.utm);
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, type, campaign, utm);
    }

    public void setUtm(UtmData utm) {
        this.utm = utm;
    }

    @Override
    public String toString() {
        return "NotificationAnalyticsData{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", campaign='" + campaign + '\'' +
                ", utmData=" + utm +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null string is written as empty and the constructor maps empty back to null, so after
        // a round trip both null and "" come back as null.
        dest.writeString(this.id == null ? "" : this.id);
        dest.writeString(this.type == null ? "" : this.type);
        dest.writeString(this.campaign == null ? "" : this.campaign);
        // Writes 1 followed by UtmData's own fields inline, or only 0 when UTM data is absent. No
        // class name is stored, so the reader must already know the type.
        dest.writeInt(this.utm == null ? 0 : 1);
        if (this.utm != null) {
            this.utm.writeToParcel(dest, flags);
        }
    }

    public NotificationAnalytics(Parcel in) {
        String temp;
        // The assignment inside the condition reads each string once and reuses it, and the three
        // reads must follow the write order of id, type and campaign.
        this.id = !(temp = in.readString()).isEmpty() ? temp : null;
        this.type = !(temp = in.readString()).isEmpty() ? temp : null;
        this.campaign = !(temp = in.readString()).isEmpty() ? temp : null;
        // Reads the presence flag, then rebuilds UtmData directly through its CREATOR from the
        // data that follows.
        this.utm = in.readInt() == 0 ? null : UtmData.CREATOR.createFromParcel(in);
    }
}
