/*
 * Image contract covering temp file creation, Uri checks, saving a Bitmap to a File, compressing
 * between two Files and uploading a Bitmap. Compression and upload both emit Float values. The
 * nested ImageInfo and ImageSelection types carry the display name, MIME type and Uris that
 * describe a chosen image.
 */
package app.presenter;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

import app.links.model.TextWithTags;

import rx.Observable;
import app.rx.ResumableComponent;

public interface ImageUploader extends ResumableComponent {

    public interface ImageInfo {
        String getDisplayName();

        String getMimeType();

        Uri getContentUri();
    }

    public static class ImageSelection {
        public final ImageInfo info;
        public final Uri uri;

        /**
         * Arguments come Uri first, then ImageInfo. Both are stored as given with no null check.
         */
        public ImageSelection(Uri uri, ImageInfo imageInfo) {
            this.uri = uri;
            this.info = imageInfo;
        }

        public Uri getUri() {
            return this.uri;
        }

        public ImageInfo getInfo() {
            return this.info;
        }
    }

    /**
     * The output File is a separate argument from the input, so the caller chooses where the
     * result is written. The int width and height follow the name.
     */
    Observable<Float> compressImage(
            File input, File output, String name, int width, int height, TextWithTags textWithTags
    );

    File createTempFile(String name, String extension);

    boolean isImageUri(Uri uri);

    /**
     * Declares IOException, so callers must catch it or rethrow it.
     */
    File saveBitmapToFile(Bitmap bitmap) throws IOException;

    Observable<Float> uploadImage(Bitmap bitmap, ImageInfo info, String name);
}
