/*
 * Pairs a Comment with the Links that came with it in the JSON response, under the keys comment
 * and links. copyWithLinks turns the pair into one standalone Comment: it copies the comment and
 * stores the links on it as localTags, leaving this object untouched.
 */
package app.hatch.model;

import com.google.gson.annotations.SerializedName;

import app.links.model.Links;

public class CommentWithContext {
    @SerializedName("comment")
    public Comment comment;
    @SerializedName("links")
    public Links links;

    /**
     * One shared instance with both fields null; its fields are public and settable, so any change
     * to it reaches every holder.
     */
    public static final CommentWithContext EMPTY = new CommentWithContext();

    public CommentWithContext() {
        super();
    }

    public CommentWithContext(Comment comment, Links links) {
        super();

        this.comment = comment;
        this.links = links;
    }

    public Comment getComment() {
        return comment;
    }

    public Links getLinks() {
        return links;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public void setLinks(Links links) {
        this.links = links;
    }

    /**
     * Create a copy of the {@link Comment} with localTags copied from the {@link #links}.
     *
     * @return the copy of the {@link Comment} with localTags or {@code null} if {@link #comment}
     * was null.
     */
    public Comment copyWithLinks() {
        if (comment == null) return null;

        // Copies first so that setLocalTags below changes only the copy; this replaces whatever
        // localTags the comment already had.
        final Comment result = comment.copy();
        result.setLocalTags(Links.copyOrNull(links));

        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CommentWithContext that = (CommentWithContext) o;

        if (comment != null ? !comment.equals(that.comment) : that.comment != null) return false;
        return links != null ? links.equals(that.links) : that.links == null;
    }

    @Override
    public int hashCode() {
        int result = comment != null ? comment.hashCode() : 0;
        result = 31 * result + (links != null ? links.hashCode() : 0);
        return result;
    }


    @Override
    public String toString() {
        return "CommentWithContext{" +
                "comment=" + comment +
                ", links=" + links +
                '}';
    }
}
