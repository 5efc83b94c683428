/*
 * Models one comment as Gson reads it from JSON: the inherited content and id, plus author,
 * creation and update times and a removal flag. Two transient fields, localTags and isLocal, are
 * skipped by Gson and only set by app code. Callers build an instance through one of three
 * constructors and fill the rest with setters or the public fields. copy() and
 * CommentWithContext.copyWithLinks produce separate instances, isEdited derives the edited state
 * from the two timestamps and the author's official flag, and merge always answers
 * REPLACE_ORIGINAL.
 */
package app.hatch.model;

import com.google.gson.annotations.SerializedName;

import live.hatch.base.DataUpdateResult;

import org.threeten.bp.ZonedDateTime;

import app.links.model.Links;
import app.linking.token.UserProfile;
import app.model.Mergeable;

public class Comment extends CommentContent implements Mergeable<Comment> {
    @SerializedName("createdAt")
    public ZonedDateTime createdAt;
    @SerializedName("updatedAt")
    public ZonedDateTime updatedAt;
    @SerializedName("createdBy")
    public UserProfile createdBy;
    @SerializedName("removed")
    public Boolean removed;

    /**
     * Transient, so Gson neither reads nor writes it; it is filled locally, for instance by
     * CommentWithContext.copyWithLinks.
     */
    public transient Links localTags;

    /* NOT DELIVERED */
    public transient boolean isLocal = false;

    public Comment() {
        super();
    }

    /**
     * Delegates with a null id and null localTags; updatedAt and removed stay null and isLocal
     * stays false.
     */
    public Comment(String content, UserProfile user, ZonedDateTime createdAt) {
        this(content, null, user, createdAt, null);
    }

    public Comment(String content, String id, UserProfile createdBy, ZonedDateTime createdAt, Links localTags) {
        super(content, id);

        this.createdBy = createdBy;
        this.createdAt = createdAt;
        this.localTags = localTags;
    }

    /**
     * Takes id before content, the reverse of the five-argument constructor; both are Strings, so
     * swapped arguments still compile. createdAt is left null here.
     */
    public Comment(String id, String content, UserProfile createdBy, Links localTags) {
        super(content, id);

        this.createdBy = createdBy;
        this.localTags = localTags;
    }

    @Override
    public Comment copy() {
        // The copy carries content, id, author, creation and update times, the removal and local
        // flags and the same localTags instance.
        Comment copy = new Comment(
                getContent(),
                getId(),
                createdBy,
                createdAt,
                localTags
        );
        // Set after construction because no constructor accepts these three fields.
        copy.updatedAt = updatedAt;
        copy.removed = removed;
        copy.isLocal = isLocal;
        return copy;
    }

    public ZonedDateTime getCreatedAt() {
        return createdAt;
    }

    public UserProfile getCreatedBy() {
        return createdBy;
    }

    public Boolean getRemoved() {
        return removed;
    }
    public Links getLocalTags() {
        return localTags;
    }

    public ZonedDateTime getUpdatedAt() {
        return updatedAt;
    }

    public boolean isLocal() {
        return isLocal;
    }

    /**
     * Is this comment was modified after it was created.
     * If comment create by official user, we want to display it as non-edited comment.
     *
     * @return if this comment was modified after it was created.
     */
    public boolean isEdited() {
        // Compares instants with isEqual rather than equals, so 10:00Z and 12:00+02:00 count as
        // the same moment and the comment is not edited. A missing timestamp also means not
        // edited, and a null author is treated as non-official.
        return updatedAt != null
                && createdAt != null
                && !updatedAt.isEqual(createdAt)
                && (createdBy == null || !createdBy.isOfficial());
    }

    public void setCreatedAt(ZonedDateTime createdAt) {
        this.createdAt = createdAt;
    }

    public void setCreatedBy(UserProfile createdBy) {
        this.createdBy = createdBy;
    }

    public void setRemoved(Boolean removed) {
        this.removed = removed;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public void setLocalTags(Links localTags) {
        this.localTags = localTags;
    }

    public void setUpdatedAt(ZonedDateTime updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public DataUpdateResult merge(Comment other, boolean isWebData) {
        // Ignores both other and isWebData and always asks for replacement.
        return DataUpdateResult.REPLACE_ORIGINAL;
    }

    @Override
    public String toString() {
        // Prints removed under the label deleted and leaves out updatedAt.
        return "Comment{" +
                "createdBy=" + createdBy +
                ", createdAt=" + createdAt +
                ", deleted=" + removed +
                ", localTags=" + localTags +
                ", isLocal=" + isLocal +
                "} " + super.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass() rather than instanceof, so a Comment never equals an instance of a
        // subclass.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        Comment comment = (Comment) o;

        // updatedAt is left out here and in hashCode, so two comments that differ only in update
        // time are equal; keep both methods in step when fields are added.
        if (isLocal != comment.isLocal) return false;
        if (createdBy != null ? !createdBy.equals(comment.createdBy) : comment.createdBy != null)
            return false;
        if (createdAt != null ? !createdAt.equals(comment.createdAt) : comment.createdAt != null)
            return false;
        if (removed != null ? !removed.equals(comment.removed) : comment.removed != null)
            return false;
        return localTags != null ? localTags.equals(comment.localTags) : comment.localTags == null;
    }

    @Override
    public int hashCode() {
        // Mixes the same fields that equals compares, starting from the CommentContent hash.
        int result = super.hashCode();
        result = 31 * result + (createdBy != null ? createdBy.hashCode() : 0);
        result = 31 * result + (createdAt != null ? createdAt.hashCode() : 0);
        result = 31 * result + (removed != null ? removed.hashCode() : 0);
        result = 31 * result + (localTags != null ? localTags.hashCode() : 0);
        result = 31 * result + (isLocal ? 1 : 0);
        return result;
    }
}
