/*
 * Models an award by its name alone. Gson maps the name from the "name" JSON key, and the award
 * can pass between Android components as a Parcelable. The Parcel constructor and writeToParcel
 * must stay in step: both move only the name string, so a field added to one must be added to the
 * other in the same position.
 */
package app.catalog.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class Award implements Parcelable {

    public static final Creator<Award> CREATOR = new Creator<Award>() {
        @Override
        public Award createFromParcel(Parcel in) {
            return new Award(in);
        }

        @Override
        public Award[] newArray(int size) {
            return new Award[size];
        }
    };

    @SerializedName("name")
    public String name;

    public Award(String name) {
        this.name = name;
    }

    /**
     * Reads back the one string that writeToParcel wrote, so a null name survives the round trip
     * as null.
     */
    public Award(Parcel in) {
        this.name = in.readString();
    }

    public Award() {
    }

    /**
     * The name is the whole state, so the copy always equals the original until either one is
     * changed.
     */
    public Award copy() {
        return new Award(this.name);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Award award = (Award) o;
        return Objects.equals(name, award.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name);
    }

    @Override
    public String toString() {
        return "Award{" +
                "name='" + name + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
    }
}
