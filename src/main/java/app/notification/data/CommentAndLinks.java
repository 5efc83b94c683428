/*
 * Holds a comment and its related links as one payload that Gson fills from the "comment" and
 * "links" keys and that can be passed through an Android Parcel, with both fields written whole as
 * nested Parcelables.
 */
package app.notification.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import app.hatch.model.CommentContent;
import app.links.model.Links;

public class CommentAndLinks extends AbstractParcelable {

    public static final Parcelable.Creator<CommentAndLinks> CREATOR = new Parcelable.Creator<CommentAndLinks>() {
        @Override
        public CommentAndLinks createFromParcel(Parcel source) {
            return new CommentAndLinks(source);
        }

        @Override
        public CommentAndLinks[] newArray(int size) {
            return new CommentAndLinks[size];
        }
    };
    @SerializedName("links")
    public Links links;
    @SerializedName("comment")
    public CommentContent comment;

    public CommentAndLinks() {
    }

    public CommentContent getComment() {
        return comment;
    }

    public Links getLinks() {
        return links;
    }

    public void setComment(CommentContent comment) {
        this.comment = comment;
    }

    public void setLinks(Links links) {
        this.links = links;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes comment before links, and the Parcel constructor reads them back in that same
        // order, so changing the order on one side only would rebuild each object from the other's
        // data.
        dest.writeParcelable(this.comment, flags);
        dest.writeParcelable(this.links, flags);
    }

    public CommentAndLinks(Parcel in) {
        // Each readParcelable call uses its own type's class loader to rebuild the nested object
        // from the class name that writeParcelable stored.
        this.comment = in.readParcelable(CommentContent.class.getClassLoader());
        this.links = in.readParcelable(Links.class.getClassLoader());
    }
}
