/*
 * Models a shared post: the SharedContent fields plus preview, author, point totals, comments, a
 * referenced item, dimensions, links, some users who gave points and extra post info, all read by
 * Gson. Two transient File fields point at media on the device and are never serialized, yet they
 * count in equals and hashCode. Posts come from JSON, from the sender constructor for locally made
 * content, or from the copy constructor behind copy(). updateOwnPoints keeps totalPoints
 * consistent when the current user's own points change.
 */
package app.hatch.model;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import live.hatch.base.DataUpdateResult;

import app.catalog.model.ReferencedItem;
import app.links.model.Links;
import app.linking.token.UserProfile;
import app.model.FileReference;
import app.model.Size;

public class Post extends SharedContent {
    @SerializedName("preview")
    public FileReference preview;
    @SerializedName("createdBy")
    public UserProfile createdBy;
    /**
     * updateOwnPoints treats this total as including ownPoints.
     */
    @SerializedName("totalPoints")
    public int totalPoints;
    @SerializedName("ownPoints")
    public int ownPoints;

    @SerializedName("comments")
    public List<Comment> comments;
    @SerializedName("item")
    public ReferencedItem item;
    @SerializedName("dimensions")
    public Size dimensions;
    @SerializedName("links")
    public Links links;
    /**
     * Gson fills this list; nothing here ties its length to totalPoints.
     */
    @SerializedName("pointsFrom")
    public List<UserProfile> pointsFrom;
    @SerializedName("postInfo")
    public PostInfo postInfo;

    /**
     * Transient, so Gson neither reads nor writes these files; they are still compared in equals.
     */
    public transient File localFile;
    public transient File localPreviewFile;

    public Post() {
        super();
    }

    /**
     * Builds a post for local content. Only author, type and the two files are set, so contentId,
     * createdAt, file and preview are null and both point counts are 0 until filled in.
     */
    public Post(UserProfile sender, String type, File localFile, File localPreviewFile) {
        super();

        this.createdBy = sender;
        setType(type);
        this.localFile = localFile;
        this.localPreviewFile = localPreviewFile;
    }

    public FileReference getPreview() {
        return preview;
    }

    /**
     * Get sender user profile.
     *
     * @return sender user profile.
     */
    public UserProfile getCreatedBy() {
        return createdBy;
    }

    public List<UserProfile> getPointsFrom() {
        return pointsFrom;
    }

    public int getTotalPoints() {
        return totalPoints;
    }

    /**
     * False when the author is unknown, not only when the author is unofficial.
     */
    public boolean isCreatorVerified() {
        return createdBy != null && createdBy.isOfficial();
    }

    public Post(Post other) {
        super(other);

        // preview and dimensions go through their own copy helpers and postInfo through its copy
        // constructor, while createdBy, item and the files are shared by reference.
        preview = FileReference.copyOf(other.preview);
        createdBy = other.createdBy;
        totalPoints = other.totalPoints;
        ownPoints = other.ownPoints;
        // New lists, so the copy can be changed without touching the source, but the Comment and
        // UserProfile elements inside are shared.
        comments = other.comments == null ? null : new ArrayList<>(other.comments);

        item = other.item;
        dimensions = Size.copy(other.dimensions);
        links = Links.copyOrNull(other.links);
        pointsFrom = other.pointsFrom == null ? null : new ArrayList<>(other.pointsFrom);
        postInfo = other.postInfo != null ? new PostInfo(other.getPostInfo()) : null;

        localFile = other.localFile;
        localPreviewFile = other.localPreviewFile;
    }

    /**
     * Create a local copy.
     *
     * @return copy of this post.
     */
    @Override
    public Post copy() {
        return new Post(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        Post post = (Post) o;

        // Both transient files take part below, so a post read from JSON never equals an otherwise
        // identical local post that has files set.
        if (totalPoints != post.totalPoints) return false;
        if (ownPoints != post.ownPoints) return false;
        if (preview != null ? !preview.equals(post.preview) : post.preview != null) return false;
        if (createdBy != null ? !createdBy.equals(post.createdBy) : post.createdBy != null)
            return false;
        if (comments != null ? !comments.equals(post.comments) : post.comments != null)
            return false;
        if (item != null ? !item.equals(post.item) : post.item != null) return false;
        if (dimensions != null ? !dimensions.equals(post.dimensions) : post.dimensions != null)
            return false;
        if (links != null ? !links.equals(post.links) : post.links != null) return false;
        if (pointsFrom != null ? !pointsFrom.equals(post.pointsFrom) : post.pointsFrom != null)
            return false;
        if (postInfo != null ? !postInfo.equals(post.postInfo) : post.postInfo != null)
            return false;
        if (localFile != null ? !localFile.equals(post.localFile) : post.localFile != null)
            return false;
        return localPreviewFile != null ? localPreviewFile.equals(post.localPreviewFile) : post.localPreviewFile == null;
    }

    @Override
    public int hashCode() {
        // Mixes the same fields as equals, starting from the SharedContent hash.
        int result = super.hashCode();
        result = 31 * result + (preview != null ? preview.hashCode() : 0);
        result = 31 * result + (createdBy != null ? createdBy.hashCode() : 0);
        result = 31 * result + totalPoints;
        result = 31 * result + ownPoints;
        result = 31 * result + (comments != null ? comments.hashCode() : 0);
        result = 31 * result + (item != null ? item.hashCode() : 0);
        result = 31 * result + (dimensions != null ? dimensions.hashCode() : 0);
        result = 31 * result + (links != null ? links.hashCode() : 0);
        result = 31 * result + (pointsFrom != null ? pointsFrom.hashCode() : 0);
        result = 31 * result + (postInfo != null ? postInfo.hashCode() : 0);
        result = 31 * result + (localFile != null ? localFile.hashCode() : 0);
        result = 31 * result + (localPreviewFile != null ? localPreviewFile.hashCode() : 0);
        return result;
    }

    /**
     * Create a copy of this post for the given sender.
     *
     * @return the copy of the post.
     */
    public Post copyForSender(UserProfile sender, int width, int height, String itemId) {
        // Starts from a fresh post rather than copy(). Only type and local files come from this
        // post, along with the given sender, size and item id; id, text, file, points, comments
        // and links are all left unset.
        Post result = new Post(sender, getType(), localFile, localPreviewFile);
        result.setDimensions(new Size(width, height));
        result.setItemId(itemId);

        return result;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public Size getDimensions() {
        return dimensions;
    }

    public ReferencedItem getItem() {
        return item;
    }

    public Links getLinks() {
        return links;
    }

    public File getLocalFile() {
        return localFile;
    }

    public File getLocalPreviewFile() {
        return localPreviewFile;
    }

    public int getOwnPoints() {
        return ownPoints;
    }

    public PostInfo getPostInfo() {
        return postInfo;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public void setDimensions(Size dimensions) {
        this.dimensions = dimensions;
    }

    public void setItem(ReferencedItem item) {
        this.item = item;
    }

    public void setLinks(Links links) {
        this.links = links;
    }

    public void setLocalFile(File localFile) {
        this.localFile = localFile;
    }

    public void setLocalPreviewFile(File localPreviewFile) {
        this.localPreviewFile = localPreviewFile;
    }

    public void setOwnPoints(int ownPoints) {
        this.ownPoints = ownPoints;
    }

    public void setPostInfo(PostInfo postInfo) {
        this.postInfo = postInfo;
    }

    public void setPreview(FileReference preview) {
        this.preview = preview;
    }

    public void setCreatedBy(UserProfile createdBy) {
        this.createdBy = createdBy;
    }

    public void setPointsFrom(List<UserProfile> pointsFrom) {
        this.pointsFrom = pointsFrom;
    }

    public void setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
    }

    /**
     * Update own and total points of the {@link Post}.
     *
     * @param points new own points of the post.
     */
    public void updateOwnPoints(int points) {
        getId();

        // Adds the change in own points to the total. With a total of 10, own points of 3 and
        // points of 5, the total becomes 10 + 5 - 3 = 12 and own points become 5. ownPoints must
        // still hold the old value when the total is computed, so these two lines must stay in
        // this order.
        totalPoints = points - ownPoints + totalPoints;
        ownPoints = points;
    }

    @Override
    public String toString() {
        // Labels fields with names that differ from the JSON keys, such as totalLikes for
        // totalPoints.
        return "Hatch{" +
                "previewFile=" + preview +
                ", sender=" + createdBy +
                ", totalLikes=" + totalPoints +
                ", ownLikes=" + ownPoints +
                ", comments=" + comments +
                ", item=" + item +
                ", dimensions=" + dimensions +
                ", links=" + links +
                ", someLikers=" + pointsFrom +
                ", postInfo=" + postInfo +
                ", localFile=" + localFile +
                ", localPreviewFile=" + localPreviewFile +
                "} " + super.toString();
    }

    @Override
    public DataUpdateResult merge(SharedContent other, boolean isWebData) {
        return DataUpdateResult.REPLACE_ORIGINAL;
    }
}
