/*
 * Describes a stored file by id, url, pixel dimensions and a preview string, with Gson mapping the
 * keys _id, url, dimensions and preview. It serves as a PreviewSource and is parceled as url,
 * dimensions, fileId and preview in that fixed order. Equality and hashing use all four fields,
 * and copyOf builds a separate instance whose dimensions go through Size.copy.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class FileReference implements PreviewSource, Parcelable
{
    /**
     * Has a 0 by 0 size with null url, preview and id; hasDimensions is true for it because the
     * size is not null.
     */
    public static final FileReference EMPTY = new FileReference(null, new Size(0, 0), null);

    public String getFileId()
    {
        return fileId;
    }

    public Size getDimensions()
    {
        return dimensions;
    }

    @SerializedName("_id")
    public String fileId;

    @SerializedName("url")
    public String url;

    /**
     * Null until set; hasDimensions checks this before callers read a size.
     */
    @SerializedName("dimensions")
    public Size dimensions = null;

    @SerializedName("preview")
    public String preview;

    /**
     * Leaves every field null; Gson can use it when deserializing.
     */
    public FileReference()
    {
    }

    public FileReference(String url, Size dimensions, String preview)
    {
        this.url = url;
        this.dimensions = dimensions;
        this.preview = preview;
    }

    /**
     * Only the url is set, so dimensions stay null and hasDimensions returns false.
     */
    public FileReference(String url)
    {
        this.url = url;
    }

    @Override
    public String getUrl()
    {
        return url;
    }

    public void setFileId(String fileId)
    {
        this.fileId = fileId;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public void setDimensions(Size dimensions)
    {
        this.dimensions = dimensions;
    }

    @Override
    public String getPreview()
    {
        return preview;
    }

    public void setPreview(String preview)
    {
        this.preview = preview;
    }

// Parcelable

    public FileReference(Parcel in)
    {
        // Read order must match writeToParcel: url, dimensions, fileId, preview.
        this.url = in.readString();
        // A null dimensions written by writeParcelable is read back as null through Size's class
        // loader.
        this.dimensions = in.readParcelable(Size.class.getClassLoader());
        this.fileId = in.readString();
        this.preview = in.readString();
    }

    public static final Creator<FileReference> CREATOR = new Creator<FileReference>()
    {
        @Override
        public FileReference createFromParcel(Parcel source)
        {
            return new FileReference(source);
        }

        @Override
        public FileReference[] newArray(int size)
        {
            return new FileReference[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.url);
        dest.writeParcelable(this.dimensions, flags);
        dest.writeString(this.fileId);
        dest.writeString(this.preview);
    }

// Equals and stuff

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // The exact class check means an instance of a subclass never equals a plain
        // FileReference.
        if (o == null || FileReference.class != o.getClass())
        {
            return false;
        }
        FileReference that = (FileReference) o;
        // Compares all four fields null-safely, the same fields hashCode combines, so equal
        // objects hash alike.
        return Objects.equals(this.fileId, that.fileId) &&
                Objects.equals(this.url, that.url) &&
                Objects.equals(this.dimensions, that.dimensions) &&
                Objects.equals(this.preview, that.preview)
                ;
    }

    @Override
    public int hashCode()
    {

        return Objects.hash(fileId, url, dimensions, preview);
    }

    @Override
    public String toString()
    {
        return "FileReference{" +
                "id='" + fileId + '\'' +
                "url='" + url + '\'' +
                ", size=" + dimensions +
                ", base64Preview='" + preview + '\'' +
                '}';
    }

    /**
     * Returns null for a null input; the id is set afterwards because no constructor takes it.
     */
    public static FileReference copyOf(FileReference in)
    {
        if (in == null)
        {
            return null;
        }
        FileReference copy = new FileReference(in.getUrl(), Size.copy(in.getDimensions()), in.getPreview());
        copy.setFileId(in.getFileId());
        return copy;
    }

    /**
     * True only when the reference and its dimensions are both non-null; FileReference(url) gives
     * false, EMPTY gives true.
     */
    public static boolean hasDimensions(FileReference in)
    {
        return in != null && in.getDimensions() != null;
    }
}
