/*
 * Describes a stage device group that Gson maps from JSON and Android passes as a Parcelable,
 * linking a name and code to a competition and an item. The Parcel constructor and writeToParcel
 * move the five string fields in the same order, and equals and hashCode cover all five.
 * getDisplayCode derives the user-facing form of the code, and hasSameId compares two groups by id
 * alone.
 */
package app.competition.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class StageDeviceGroup implements Parcelable {
    /**
     * Prefix that getDisplayCode puts before every non-null code.
     */
    public static final String CODE_PREFIX = "dg-";
    public static final int CODE_SEGMENT_LENGTH = 4;
    public static final char SEPARATOR = '-';
    @SerializedName("_id") public String id;
    @SerializedName("name") public String name;
    @SerializedName("code") public String code;
    @SerializedName("competitionEvent") public String competitionId;
    @SerializedName("item") public String itemId;

    public StageDeviceGroup() {
        // Required empty public constructor
    }

    public StageDeviceGroup(final String code) {
        this.code = code;
    }

    /**
     * Reads in exactly the order writeToParcel writes; reordering either side would swap field
     * values.
     */
    public StageDeviceGroup(final Parcel in) {
        id = in.readString();
        name = in.readString();
        code = in.readString();
        competitionId = in.readString();
        itemId = in.readString();
    }

    /**
     * Both arguments must be non-null; returns false whenever a's id is null, even if b's id is
     * null too, so two groups without ids never count as the same.
     */
    public static boolean hasSameId(final StageDeviceGroup a, final StageDeviceGroup b) {
        return a.getId() != null && a.getId().equals(b.getId());
    }

    public String getCode() {
        return code;
    }

    public String getCompetitionId() {
        return competitionId;
    }

    /**
     * Splits the code at half its length, rounded down, and joins the halves with the separator
     * after the prefix: "ABCDEFGH" becomes "dg-ABCD-EFGH" and "ABCDE" becomes "dg-AB-CDE", while a
     * one-character or empty code gets only the prefix.
     */
    public String getDisplayCode() {
        if (code == null) {
            return null;
        }
        // split the code in two halves
        final int middle = code.length() / 2;
        // middle is zero only for codes shorter than two characters, where a split would leave an
        // empty first half.
        if (middle <= 0) {
            return CODE_PREFIX + code;
        } else {
            return CODE_PREFIX + code.substring(0, middle) + SEPARATOR + code.substring(middle);
        }
    }

    public String getId() {
        return id;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final StageDeviceGroup that = (StageDeviceGroup) o;
        return Objects.equals(id, that.id) && Objects.equals(name, that.name) && Objects.equals(code, that.code) && Objects.equals(competitionId, that.competitionId) && Objects.equals(itemId, that.itemId);
    }

    public String getItemId() {
        return itemId;
    }

    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, code, competitionId, itemId);
    }

    public void setCode(final String code) {
        this.code = code;
    }

    public void setCompetitionId(final String competitionId) {
        this.competitionId = competitionId;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setItemId(final String itemId) {
        this.itemId = itemId;
    }

    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "StageDeviceGroup{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", code='" + code + '\'' +
                ", competitionId='" + competitionId + '\'' +
                ", itemId='" + itemId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(competitionId);
        dest.writeString(itemId);
    }

    public static final Creator<StageDeviceGroup> CREATOR = new Creator<StageDeviceGroup>() {
        @Override
        public StageDeviceGroup createFromParcel(final Parcel in) {
            return new StageDeviceGroup(in);
        }

        @Override
        public StageDeviceGroup[] newArray(final int size) {
            return new StageDeviceGroup[size];
        }
    };
}
