/*
 * Describes one piece of content, tagged as image, video or subtitle, as a Gson-mapped, Parcelable
 * value with URL, path, size, dimensions, versions and preview. Gson fills the public fields by
 * their @SerializedName keys. writeToParcel and the Parcel constructor move the same twelve fields
 * in the same order. The copy constructor, also reached through copyOf, duplicates dimensions and
 * versions through their own copy methods, and equals and hashCode cover all twelve fields.
 */
package live.hatch.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

import app.rx.EnumLookup;
import app.rx.IntValueProvider;
import app.model.Size;
import app.model.ContentVersion;
import app.model.PreviewSource;
import app.util.RxUtils;

public class ContentReference implements PreviewSource, Parcelable {
    /**
     * Parcel readers rebuild instances through CREATOR, which delegates to the Parcel constructor.
     */
    public static final Creator<ContentReference> CREATOR = new Creator<ContentReference>() {
        @Override
        public ContentReference createFromParcel(Parcel in) {
            return new ContentReference(in);
        }

        @Override
        public ContentReference[] newArray(int size) {
            return new ContentReference[size];
        }
    };

    /**
     * Gson maps the JSON key _id to id and, further down, name to fileName; the other keys match
     * their field names.
     */
    @SerializedName("_id")
    public String id;
    @SerializedName("parentId")
    public String parentId;
    @SerializedName("url")
    public String url;
    @SerializedName("type")
    public String type;
    @SerializedName("path")
    public String path;
    @Nullable
    @SerializedName("dimensions")
    public Size dimensions;
    @SerializedName("name")
    public String fileName;
    /**
     * Held as a long, so values beyond Integer.MAX_VALUE fit; it stays 0 when the JSON has no size
     * key.
     */
    @SerializedName("size")
    public long size;
    @Nullable
    @SerializedName("versions")
    public List<ContentVersion> versions;
    @SerializedName("extension")
    public String extension;

    @SerializedName("mediaType")
    public MediaType mediaType;

    @SerializedName("preview")
    public String preview;

    public ContentReference() {
    }

    @Nullable
    public static ContentReference copyOf(@Nullable ContentReference contentReference) {
        // Null in gives null out; otherwise the copy constructor does the work.
        if (contentReference == null) return null;

        return new ContentReference(contentReference);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersions(List<ContentVersion> versions) {
        this.versions = versions;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getPreview() {
        return preview;
    }

    @Nullable
    public Size getDimensions() {
        return dimensions;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because getClass is compared, a subclass instance never equals a plain ContentReference,
        // which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        ContentReference that = (ContentReference) o;
        return size == that.size &&
                Objects.equals(id, that.id) &&
                Objects.equals(parentId, that.parentId) &&
                Objects.equals(url, that.url) &&
                Objects.equals(type, that.type) &&
                Objects.equals(path, that.path) &&
                Objects.equals(dimensions, that.dimensions) &&
                Objects.equals(fileName, that.fileName) &&
                Objects.equals(versions, that.versions) &&
                Objects.equals(extension, that.extension) &&
                mediaType == that.mediaType &&
                Objects.equals(preview, that.preview);
    }

    public String getExtension() {
        return extension;
    }

    public String getFileName() {
        return fileName;
    }

    public String getId() {
        return id;
    }

    @Override
    public int hashCode() {
        // Hashes the same twelve fields that equals compares (getId and getPreview return id and
        // preview), so equal objects share a hash.
        return Objects.hash(getId(), parentId, url, type, path, dimensions, fileName, size, versions, extension, mediaType, getPreview());
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    @Nullable
    public Orientation getOrientation() {
        if (dimensions == null) return null;

        // Only a strictly taller item counts as portrait: width 1080 by height 1920 gives
        // PORTRAIT, while 1920 by 1080 or a square 1000 by 1000 gives LANDSCAPE.
        return dimensions.getHeight() > dimensions.getWidth() ? Orientation.PORTRAIT : Orientation.LANDSCAPE;
    }

    public String getParentId() {
        return parentId;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public String getType() {
        return type;
    }

    @Nullable
    public List<ContentVersion> getVersions() {
        return versions;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    @Override
    public String toString() {
        // The preview field is printed under the label base64Preview.
        return "ContentReference{" +
                "id='" + id + '\'' +
                ", parentId='" + parentId + '\'' +
                ", url='" + url + '\'' +
                ", type='" + type + '\'' +
                ", path='" + path + '\'' +
                ", dimensions=" + dimensions +
                ", fileName='" + fileName + '\'' +
                ", size=" + size +
                ", versions=" + versions +
                ", extension='" + extension + '\'' +
                ", mediaType=" + mediaType +
                ", base64Preview='" + preview + '\'' +
                '}';
    }

    public void setDimensions(@Nullable Size dimensions) {
        this.dimensions = dimensions;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly; adding, removing or
        // reordering a field on one side alone misreads every later field.
        dest.writeString(id);
        dest.writeString(parentId);
        dest.writeString(url);
        dest.writeString(type);
        dest.writeString(path);
        dest.writeParcelable(dimensions, flags);
        dest.writeString(fileName);
        dest.writeLong(size);
        // writeTypedList writes -1 for a null list, which createTypedArrayList reads back as null,
        // so a null versions list survives the round trip.
        dest.writeTypedList(versions);
        dest.writeString(extension);
        // A null mediaType travels as NULL_INT_VALUE (0), a code no MediaType constant uses, and
        // MediaType.from turns it back when reading.
        dest.writeInt(mediaType == null ? MediaType.NULL_INT_VALUE : mediaType.getIntValue());
        dest.writeString(preview);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * Leaves id, parentId, dimensions, fileName, versions and extension null and size 0.
     */
    public ContentReference(String url, String type, String path, MediaType mediaType, String preview) {
        this.url = url;
        this.type = type;
        this.path = path;
        this.mediaType = mediaType;
        this.preview = preview;
    }

    /**
     * dimensionsX becomes the width and dimensionsY the height; mediaType and preview stay null.
     */
    public ContentReference(String url, String type, String path, int dimensionsX, int dimensionsY) {
        this.url = url;
        this.type = type;
        this.path = path;
        dimensions = new Size();
        dimensions.setWidth(dimensionsX);
        dimensions.setHeight(dimensionsY);
    }

    public ContentReference(ContentReference contentReference) {
        this.id = contentReference.id;
        this.parentId = contentReference.parentId;
        this.url = contentReference.url;
        this.type = contentReference.type;
        this.path = contentReference.path;
        // dimensions goes through Size.copy and each version through ContentVersion.copy; the
        // other fields are strings, a long and an enum, assigned directly.
        this.dimensions = Size.copy(contentReference.dimensions);
        this.fileName = contentReference.fileName;
        this.size = contentReference.size;
        // A null versions list stays null; otherwise a new list is collected from the element
        // copies via RxUtils.collectBlocking.
        this.versions = contentReference.versions == null ? null : RxUtils.collectBlocking(contentReference.versions,
                f -> f.map(ContentVersion::copy));
        this.extension = contentReference.extension;
        this.mediaType = contentReference.mediaType;
        this.preview = contentReference.preview;
    }

    public ContentReference(Parcel in) {
        id = in.readString();
        parentId = in.readString();
        url = in.readString();
        type = in.readString();
        path = in.readString();
        // Size's class loader is passed so readParcelable can instantiate it.
        dimensions = in.readParcelable(Size.class.getClassLoader());
        fileName = in.readString();
        size = in.readLong();
        versions = in.createTypedArrayList(ContentVersion.CREATOR);
        extension = in.readString();
        mediaType = MediaType.from(in.readInt());
        preview = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public enum MediaType implements IntValueProvider {
        @SerializedName("IMAGE")
        IMAGE(1),
        @SerializedName("VIDEO")
        VIDEO(2),
        @SerializedName("SUBTITLE")
        SUBTITLE(3)
        ;

        /**
         * Kept for a null MediaType in parcels; the real codes are 1 to 3.
         */
        public static final int NULL_INT_VALUE = 0;
        public final int intValue;

        MediaType(int intValue) {
            this.intValue = intValue;
        }

        /**
         * Passes null as the third argument to EnumLookup, in line with the nullable mediaType
         * field.
         */
        public static MediaType from(int intValue) {
            return EnumLookup.findByIntValue(values(), intValue, null);
        }

        @Override
        public int getIntValue() {
            return intValue;
        }
    }
}
