/*
 * Holds the five UTM attribution values as mutable strings under the JSON keys source, medium,
 * campaign, term and content. It offers value equality over all five and is Parcelable, writing
 * and reading them in the same fixed order. InstallReferrer extends it and chains equals, hashCode
 * and toString to it.
 */
package app.tracking.link;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class UtmData implements Parcelable {

    @SerializedName("source") public String source;
    @SerializedName("medium") public String medium;
    @SerializedName("campaign") public String campaign;
    @SerializedName("term") public String term;
    @SerializedName("content") public String content;

    public UtmData(String source, String medium, String campaign, String term, String content) {
        this.source = source;
        this.medium = medium;
        this.campaign = campaign;
        this.term = term;
        this.content = content;
    }

    public UtmData() {
    }

    public String getCampaign() {
        return campaign;
    }

    public String getContent() {
        return content;
    }

    public String getMedium() {
        return medium;
    }

    public String getSource() {
        return source;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass(), so a UtmData never equals an instance of a subclass with the same five
        // values.
        if (o == null || getClass() != o.getClass()) return false;
        UtmData utmData = (UtmData) o;
        return Objects.equals(source, utmData.source) &&
                Objects.equals(medium, utmData.medium) &&
                Objects.equals(campaign, utmData.campaign) &&
                Objects.equals(term, utmData.term) &&
                Objects.equals(content, utmData.content);
    }

    public String getTerm() {
        return term;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override public int hashCode() {
        // Hashes the same five fields that equals compares.
        return Objects.hash(source, medium, campaign, term, content);
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    @Override public String toString() {
        final StringBuilder sb = new StringBuilder("UtmData{");
        sb.append("source='").append(source).append('\'');
        sb.append(", medium='").append(medium).append('\'');
        sb.append(", campaign='").append(campaign).append('\'');
        sb.append(", term='").append(term).append('\'');
        sb.append(", content='").append(content).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * Order is source, medium, campaign, term, content; the Parcel constructor must read in this
     * same order.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.source);
        dest.writeString(this.medium);
        dest.writeString(this.campaign);
        dest.writeString(this.term);
        dest.writeString(this.content);
    }

    public UtmData(Parcel in) {
        // Reads strings in the order writeToParcel wrote them; reordering either side shifts
        // values between fields.
        this.source = in.readString();
        this.medium = in.readString();
        this.campaign = in.readString();
        this.term = in.readString();
        this.content = in.readString();
    }

    public static final Creator<UtmData> CREATOR = new Creator<UtmData>() {
        @Override
        public UtmData createFromParcel(Parcel source) {
            // Always builds a plain UtmData through the Parcel constructor.
            return new UtmData(source);
        }

        @Override
        public UtmData[] newArray(int size) {
            return new UtmData[size];
        }
    };
}
