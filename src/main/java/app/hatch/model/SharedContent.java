/*
 * Holds the fields common to shared media content (id, creation time, file reference, type string,
 * text and item id) as Gson reads them from JSON. getContentType maps the raw type string to
 * SharedContentType, and the copy constructor backs copy(). As a Mergeable, its id is contentId
 * and merge always asks for replacement. Post extends it and overrides copy, equals and hashCode
 * to cover its own fields.
 */
package app.hatch.model;

import com.google.gson.annotations.SerializedName;

import live.hatch.base.DataUpdateResult;
import live.hatch.data.SharedContentType;

import org.threeten.bp.ZonedDateTime;

import app.model.FileReference;
import app.model.Mergeable;

public class SharedContent implements Mergeable<SharedContent> {
    @SerializedName("_id")
    public String contentId;
    @SerializedName("createdAt")
    public ZonedDateTime createdAt;
    @SerializedName("file")
    public FileReference file;
    @SerializedName("type")
    public String type; // IMAGE, VIDEO.
    @SerializedName("text")
    public String text;
    @SerializedName("itemId")
    public String itemId;

    public static final String VIDEO_TYPE = "VIDEO";
    public static final String IMAGE_TYPE = "IMAGE";

    public SharedContent() {
        super();
    }

    public SharedContentType getContentType() {
        // A null type gives null. "IMAGE" gives IMAGE, and any other string, even lower-case
        // "image" or an unknown value, gives VIDEO.
        if (type == null) return null;
        return IMAGE_TYPE.equals(type) ? SharedContentType.IMAGE : SharedContentType.VIDEO;

    }


    public FileReference getFile() {
        return file;
    }

    public String getItemId() {
        return itemId;
    }

    public ZonedDateTime getCreatedAt() {
        return createdAt;
    }

    @Override
    public String getId() { return contentId;    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    @Override
    public SharedContent copy() {
        // Always builds a SharedContent, so a subclass must override this to keep its own type and
        // fields, as Post does.
        return new SharedContent(this);
    }

    public void setFile(FileReference file) {
        this.file = file;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setCreatedAt(ZonedDateTime createdAt) {
        this.createdAt = createdAt;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public DataUpdateResult merge(SharedContent other, boolean isWebData) {
        return DataUpdateResult.REPLACE_ORIGINAL;
    }

    /**
     * Only file is copied through a helper; the strings and the ZonedDateTime are immutable, so
     * sharing them cannot leak changes.
     */
    public SharedContent(SharedContent other) {
        contentId = other.contentId;
        createdAt = other.createdAt;
        file = FileReference.copyOf(other.file);
        type = other.type;
        text = other.text;
        itemId = other.itemId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass() check means a SharedContent never equals a Post, even when the base
        // fields match.
        if (o == null || getClass() != o.getClass()) return false;

        SharedContent that = (SharedContent) o;

        if (contentId != null ? !contentId.equals(that.contentId) : that.contentId != null)
            return false;
        if (createdAt != null ? !createdAt.equals(that.createdAt) : that.createdAt != null)
            return false;
        if (file != null ? !file.equals(that.file) : that.file != null) return false;
        if (type != null ? !type.equals(that.type) : that.type != null) return false;
        if (text != null ? !text.equals(that.text) : that.text != null) return false;
        return itemId != null ? itemId.equals(that.itemId) : that.itemId == null;
    }

    @Override
    public int hashCode() {
        // Mixes the same six fields that equals compares, in the same order.
        int result = contentId != null ? contentId.hashCode() : 0;
        result = 31 * result + (createdAt != null ? createdAt.hashCode() : 0);
        result = 31 * result + (file != null ? file.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + (itemId != null ? itemId.hashCode() : 0);
        return result;
    }
}
