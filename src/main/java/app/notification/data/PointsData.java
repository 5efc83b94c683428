/*
 * Holds a points amount and a running total, which Gson reads from "points" and "totalPoints" and
 * a Parcel carries as two ints.
 */
package app.notification.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PointsData extends AbstractParcelable {

    public static final Parcelable.Creator<PointsData> CREATOR = new Parcelable.Creator<PointsData>() {
        @Override
        public PointsData createFromParcel(Parcel source) {
            return new PointsData(source);
        }

        @Override
        public PointsData[] newArray(int size) {
            return new PointsData[size];
        }
    };
    @SerializedName("points")
    public int points;
    @SerializedName("totalPoints")
    public int totalPoints;

    public PointsData() {
    }

    public int getPoints() {
        return points;
    }

    public int getTotalPoints() {
        return totalPoints;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes points then totalPoints, matching the order of the reads in the Parcel
        // constructor.
        dest.writeInt(this.points);
        dest.writeInt(this.totalPoints);
    }

    public PointsData(Parcel in) {
        this.points = in.readInt();
        this.totalPoints = in.readInt();
    }

}
