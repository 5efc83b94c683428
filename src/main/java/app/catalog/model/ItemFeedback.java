/*
 * Immutable feedback record for an item, holding a rating, an issue type and an optional message.
 * Gson serializes it, and it can be carried as a Parcelable. withOtherMessage derives a new record
 * instead of mutating this one, since every field is final.
 */
package app.catalog.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import live.hatch.data.item.FeedbackIssueType;

public class ItemFeedback implements Parcelable {
    @SerializedName("item")
    public final String item;

    @SerializedName("rating")
    public final int rating;

    @SerializedName("reason")
    public final FeedbackIssueType reason;

    @SerializedName("message")
    public final String message;

    public ItemFeedback(String item, int rating, FeedbackIssueType reason, String message) {
        this.item = item;
        this.rating = rating;
        this.reason = reason;
        this.message = message;
    }

    public String getItem() {
        return item;
    }

    public String getMessage() {
        return message;
    }

    public int getRating() {
        return rating;
    }

    public FeedbackIssueType getReason() {
        return reason;
    }

    /**
     * Creates a new {@link ItemFeedback} instance with this {@code ItemFeedback}'s item id and
     * rating, but with the issue type set to OTHER and the message set to the given other message
     */
    public ItemFeedback withOtherMessage(String other) {
        return new ItemFeedback(item, rating, FeedbackIssueType.OTHER, other);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.item);
        dest.writeInt(this.rating);
        // A null reason is written as -1. On read, that code goes to FeedbackIssueType.from, which
        // decides what -1 maps back to.
        dest.writeInt(this.reason == null ? -1 : this.reason.getIntValue());
        // Writes a 0 or 1 presence flag before the message so the reader knows whether a string
        // follows. For example, a null message writes only the 0 and nothing after it.
        dest.writeInt(this.message == null ? 0 : 1);
        if (this.message != null) {
            dest.writeString(this.message);
        }
    }

    /**
     * Reads in exactly the order writeToParcel wrote: item, rating, reason code, presence flag,
     * then the message only when the flag is nonzero.
     */
    public ItemFeedback(Parcel in) {
        this.item = in.readString();
        this.rating = in.readInt();
        this.reason = FeedbackIssueType.from(in.readInt());
        if (in.readInt() == 0) {
            this.message = null;
        } else {
            this.message = in.readString();
        }
    }

    public static final Creator<ItemFeedback> CREATOR = new Creator<ItemFeedback>() {
        @Override
        public ItemFeedback createFromParcel(Parcel source) {
            return new ItemFeedback(source);
        }

        @Override
        public ItemFeedback[] newArray(int size) {
            return new ItemFeedback[size];
        }
    };
}
