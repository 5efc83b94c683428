/*
 * Contract for exporting clips from file collections into a directory, with export progress
 * streamed as Results by integer id and a thread-count setter, all marked for API level 21. The
 * nested ExportClip carries one export's cut window, overlay window, output size and crop
 * settings. ExportClip travels as a Parcelable or through Gson under its declared names, while the
 * preview bitmap goes with neither.
 */
package app.presenter;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.Collection;

import app.rx.ActionGate;
import app.result.Result;

import rx.Observable;
import rx.functions.Func1;

public interface ProcessingService extends AppComponent, FileDownloader {

    @TargetApi(21)
    int exportClips(Collection<File> collection, Collection<File> files, File directory, ExportClip exportClip, Func1<File, Observable<Result<?>>> resultWrapper);

    @TargetApi(21)
    Observable<?> exportVideo(Collection<File> collection, Collection<File> files, File directory, ExportClip exportClip, ActionGate actionGate);

    @TargetApi(21)
    void setThreadCount(int count);

    @TargetApi(21)
    Observable<Result<Float>> observeExportProgress(int rm);

    class ExportClip implements Parcelable {

        /**
         * This is the only non-final field: the constructor leaves it null, and it is filled later
         * by setDirectoryName or restored from a parcel.
         */
        @SerializedName("directoryName")
        public String directoryName = null;

        @SerializedName("cutStartTime")
        public final long cutStartTime;
        @SerializedName("cutEndTime")
        public final long cutEndTime;

        /**
         * Because the field is transient, Gson skips it, and writeToParcel never writes it, so a
         * clip rebuilt from a Parcel holds null here.
         */
        public final transient Bitmap bitmap;

        @SerializedName("overlayStartTime")
        public final long overlayStartTime;
        @SerializedName("overlayEndTime")
        public final long overlayEndTime;

        @SerializedName("width")
        public final int width;
        @SerializedName("height")
        public final int height;

        @SerializedName("crop")
        public final boolean crop;
        @SerializedName("cropPosition")
        public final float cropPosition;

        /**
         * Android looks up this public static CREATOR field to rebuild clips from a Parcel and to
         * allocate typed arrays.
         */
        public static final Creator<ExportClip> CREATOR = new Creator<ExportClip>() {
            @Override
            public ExportClip createFromParcel(Parcel source) {
                return new ExportClip(source);
            }

            @Override
            public ExportClip[] newArray(int size) {
                return new ExportClip[size];
            }
        };

        public float getCropPosition() {
            return cropPosition;
        }

        public long getCutEndTime() {
            return cutEndTime;
        }

        public long getCutStartTime() {
            return cutStartTime;
        }

        public String getDirectoryName() {
            return directoryName;
        }

        public int getHeight() {
            return height;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public long getOverlayEndTime() {
            return overlayEndTime;
        }

        public long getOverlayStartTime() {
            return overlayStartTime;
        }

        public int getWidth() {
            return width;
        }

        public boolean isCrop() {
            return crop;
        }

        public void setDirectoryName(String directoryName) {
            this.directoryName = directoryName;
        }

        public ExportClip(long cutStartTime, long cutEndTime, Bitmap bitmap, long overlayStartTime, long overlayEndTime, int width, int height, boolean crop, float cropPosition) {
            this.cutStartTime = cutStartTime;
            this.cutEndTime = cutEndTime;
            this.bitmap = bitmap;
            this.overlayStartTime = overlayStartTime;
            this.overlayEndTime = overlayEndTime;
            this.width = width;
            this.height = height;
            this.crop = crop;
            this.cropPosition = cropPosition;
        }

        /**
         * Reads values in the exact order writeToParcel writes them. Java evaluates the this(...)
         * arguments left to right, so moving a field in either method shifts every later read.
         * crop returns from its int form, where any nonzero value means true.
         */
        public ExportClip(Parcel src) {
            this(src.readLong(), src.readLong(), null, src.readLong(), src.readLong(), src.readInt(), src.readInt(), (src.readInt() != 0), src.readFloat());
            String dir = src.readString();
            // Undoes the null-to-empty mapping on write: null is written as "" and read back as
            // null. A name of "" therefore also returns as null, while "clips" round-trips
            // unchanged.
            directoryName = dir.isEmpty() ? null : dir;
        }

        /**
         * Copies every constructor value and swaps in the given bitmap. directoryName is set
         * outside the constructor, so it starts as null in the copy.
         */
        public ExportClip withBitmap(Bitmap bitmap) {
            return new ExportClip(cutStartTime, cutEndTime, bitmap, overlayStartTime, overlayEndTime, width, height, crop, cropPosition);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(cutStartTime);
            dest.writeLong(cutEndTime);
            dest.writeLong(overlayStartTime);
            dest.writeLong(overlayEndTime);
            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeInt(crop ? 1 : 0);
            dest.writeFloat(cropPosition);
            // A null name is written as "", which lets the reading constructor call isEmpty
            // without a null check.
            dest.writeString(directoryName == null ? "" : directoryName);
        }
    }
}
