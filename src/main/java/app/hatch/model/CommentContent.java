/*
 * Adds the server-side comment id, read from the JSON key _id, on top of the content held by
 * SentComment, and carries it through Android parcels. Parceling writes the parent's data first
 * and then the id, and the Parcel constructor reads in that same order. The two must stay aligned,
 * or fields are read from the wrong position.
 */
package app.hatch.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CommentContent extends SentComment {
    @SerializedName("_id")
    public String commentId;

    public CommentContent() {
        super();
    }

    /**
     * commentId may be null; equals and hashCode both handle that case.
     */
    public CommentContent(String content, String commentId) {
        super(content);

        this.commentId = commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getId() {
        return commentId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        CommentContent that = (CommentContent) o;

        return commentId != null ? commentId.equals(that.commentId) : that.commentId == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (commentId != null ? commentId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CommentContent{" +
                "id='" + commentId + '\'' +
                "} " + super.toString();
    }

    public CommentContent(Parcel in) {
        super(in);

        commentId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(commentId);
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Always builds a plain CommentContent, whatever subclass was written.
     */
    public static final Parcelable.Creator<CommentContent> CREATOR = new Parcelable.Creator<CommentContent>() {
        @Override
        public CommentContent createFromParcel(Parcel in) {
            return new CommentContent(in);
        }

        @Override
        public CommentContent[] newArray(int size) {
            return new CommentContent[size];
        }
    };
}
