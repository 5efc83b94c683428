/*
 * Holds a comment's text, which Gson writes as "content" and a Parcel carries as a single string.
 * Equality, hash and toString all use that text alone.
 */
package app.hatch.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * The text of a comment, as sent to the server.
 */
public class SentComment implements Parcelable {
    @SerializedName("content")
    public String content;

    /**
     * Leaves content null; equals then matches only another SentComment with null content.
     */
    public SentComment() {
    }

    public SentComment(String content) {
        this.content = content;
    }

    public SentComment(Parcel in) {
        // Reads the single string that writeToParcel writes, so the two must change together.
        content = in.readString();
    }

    public String getContent() {
        return content;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(content, ((SentComment) o).content);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(content);
    }

    @Override
    public String toString() {
        return "SentComment{content='" + content + "'}";
    }
}
