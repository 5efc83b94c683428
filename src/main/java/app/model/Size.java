/*
 * Holds a mutable width and height with value equality. equals and hashCode use only those two
 * ints, and the Parcel constructor and writeToParcel move them in one fixed order that CREATOR
 * relies on.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Width and height pair, carried through Gson under "width" and "height" and through Parcel as two
 * ints.
 */
public class Size implements Parcelable {

    /**
     * Rebuilds through the Parcel constructor, so it reads exactly what writeToParcel wrote.
     */
    public static final Creator<Size> CREATOR = new Creator<Size>() {
        @Override
        public Size createFromParcel(Parcel in) {
            return new Size(in);
        }

        @Override
        public Size[] newArray(int size) {
            return new Size[size];
        }
    };

    @SerializedName("width")
    public int width;
    @SerializedName("height")
    public int height;

    /**
     * Leaves both dimensions at 0 until the setters or Gson fill them.
     */
    public Size() {
    }

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Size(Parcel in) {
        // The read order must match writeToParcel: width first, then height.
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public static Size copy(Size other) {
        // A null argument gives null back.
        return other == null ? null : new Size(other.getWidth(), other.getHeight());
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && Size.class == o.getClass()) {
            Size size = (Size) o;
            // Heights are compared only when widths match; any other class, a subclass included,
            // was already rejected as unequal above.
            return this.width == size.width ? this.height == size.height : false;
        } else {
            return false;
        }
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Uses only width and height, so sizes that are equal always hash alike; very large values
     * simply wrap in int arithmetic.
     */
    @Override
    public int hashCode() {
        // Example: 1920 by 1080 gives 1920 * 31 + 1080 = 60600.
        return this.width * 31 + this.height;
    }

    @Override
    public String toString() {
        return "Size{width=" + this.width + ", height=" + this.height + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Width goes first, then height, the order the Parcel constructor reads.
        dest.writeInt(width);
        dest.writeInt(height);
    }
}
