/*
 * Holds a mutable latitude and longitude pair as floats with value equality, copy helpers and
 * Parcel support. copy and copyOf go through the copy constructor, and the Parcel form is the two
 * floats written and read in the order latitude, longitude.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class GeoCoordinate implements Parcelable
{
    public float latitude;

    public float longitude;

    public GeoCoordinate()
    {
    }

    public GeoCoordinate(float latitude, float longitude)
    {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public float getLatitude()
    {
        return latitude;
    }

    public float getLongitude()
    {
        return longitude;
    }

    public void setLatitude(float latitude)
    {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude)
    {
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || GeoCoordinate.class != o.getClass()) return false;

        GeoCoordinate that = (GeoCoordinate) o;

        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, matching the
        // boxed Float hashes in hashCode.
        if (Float.compare(that.latitude, latitude) != 0) return false;
        return Float.compare(that.longitude, longitude) == 0;

    }

    @Override
    public int hashCode()
    {

        // Boxes both floats, whose hashes follow the same rules as Float.compare, keeping hashCode
        // consistent with equals.
        return Objects.hash(latitude, longitude);
    }

    @Override
    public String toString()
    {
        return "GeoCoordinate{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }

    /**
     * Both fields are primitives, so the copy shares nothing with this instance.
     */
    public GeoCoordinate copy()
    {
        return new GeoCoordinate(this);
    }

    /**
     * Throws on a null source; copyOf is the null-tolerant way in.
     */
    public GeoCoordinate(GeoCoordinate source)
    {
        this.latitude = source.getLatitude();
        this.longitude = source.getLongitude();
    }

    public static GeoCoordinate copyOf(GeoCoordinate source)
    {
        return (source == null) ? null : source.copy();
    }

    // parcelable

    public GeoCoordinate(Parcel in)
    {
        // Latitude must be read before longitude, the order writeToParcel uses.
        this.latitude = in.readFloat();
        this.longitude = in.readFloat();
    }

    public static final Creator<GeoCoordinate> CREATOR = new Creator<GeoCoordinate>()
    {
        @Override
        public GeoCoordinate createFromParcel(Parcel source)
        {
            return new GeoCoordinate(source);
        }

        @Override
        public GeoCoordinate[] newArray(int size)
        {
            return new GeoCoordinate[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeFloat(this.latitude);
        dest.writeFloat(this.longitude);
    }
}
