/*
 * Holds one page of comments with its accompanying Links, as Gson reads them from the keys
 * comments and links. It implements Mergeable but has no identity: getId returns null and merge
 * always answers REPLACE_ORIGINAL. copy() goes through the copy constructor, which gives the copy
 * its own list and passes links through Links.copyOrNull.
 */
package app.hatch.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import live.hatch.base.DataUpdateResult;

import app.links.model.Links;
import app.model.Mergeable;

public class CommentsList implements Mergeable<CommentsList> {
    @SerializedName("comments")
    public List<Comment> comments;
    @SerializedName("links")
    public Links links;

    public CommentsList() {
        super();
    }

    /**
     * Stores the given list itself, so later changes to that list show through here.
     */
    public CommentsList(List<Comment> comments, Links links) {
        super();

        this.comments = comments;
        this.links = links;
    }

    public CommentsList(CommentsList other) {
        // A new ArrayList, so adding to or removing from the copy leaves the source list alone;
        // the Comment elements themselves are shared. A null list stays null.
        comments = other.getComments() == null ? null : new ArrayList<>(other.getComments());
        links = Links.copyOrNull(other.links);
    }

    public List<Comment> getComments() {
        return comments;
    }

    public Links getLinks() {
        return links;
    }

    @Override
    public CommentsList copy() {
        return new CommentsList(this);
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public void setLinks(Links links) {
        this.links = links;
    }

    @Override
    public DataUpdateResult merge(CommentsList other, boolean isWebData) {
        return DataUpdateResult.REPLACE_ORIGINAL;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final CommentsList that = (CommentsList) o;

        if (comments != null ? !comments.equals(that.comments) : that.comments != null)
            return false;
        return links != null ? links.equals(that.links) : that.links == null;
    }

    @Override
    public int hashCode() {
        int result = comments != null ? comments.hashCode() : 0;
        result = 31 * result + (links != null ? links.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CommentsList{" +
                "comments=" + comments +
                ", links=" + links +
                '}';
    }

    @Override
    public String getId() {
        return null;
    }
}
