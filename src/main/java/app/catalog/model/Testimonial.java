/*
 * Holds one testimonial's text and publisher, filled by Gson from the keys "text" and "publisher"
 * and carried between Android components as a Parcelable. Equality and hashing cover both fields.
 */
package app.catalog.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class Testimonial implements Parcelable {

    @SerializedName("text")
    public String text;
    @SerializedName("publisher")
    public String publisher;

    public Testimonial() {
    }

    /**
     * Returns a new instance holding the same two string references; because strings are
     * immutable, setting a field on the copy leaves the original unchanged.
     */
    public Testimonial copy(){
        return new Testimonial(
                this.text,
                this.publisher
        );
    }

    public String getPublisher() {
        return publisher;
    }

    public String getText() {
        return text;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class comparison means an instance of a subclass never equals a Testimonial.
        if (o == null || getClass() != o.getClass()) return false;
        Testimonial that = (Testimonial) o;
        return Objects.equals(text, that.text) &&
                Objects.equals(publisher, that.publisher);
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, publisher);
    }

    @Override
    public String toString() {
        return "Testimonial{" +
                "text='" + text + '\'' +
                ", publisher='" + publisher + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Text is written first, then publisher; the Parcel constructor reads them in the same
        // order, so the two must change together.
        dest.writeString(this.text);
        dest.writeString(this.publisher);
    }

    public Testimonial(String text, String publisher) {
        this.text = text;
        this.publisher = publisher;
    }

    public Testimonial(Parcel in) {
        this.text = in.readString();
        this.publisher = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel, and it delegates to the Parcel
     * constructor.
     */
    public static final Creator<Testimonial> CREATOR = new Creator<Testimonial>() {
        @Override
        public Testimonial createFromParcel(Parcel source) {
            return new Testimonial(source);
        }

        @Override
        public Testimonial[] newArray(int size) {
            return new Testimonial[size];
        }
    };
}
