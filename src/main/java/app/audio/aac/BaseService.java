package app.audio.aac;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.links.model.TextWithTags;
import app.presenter.ImageUploader;
import app.presenter.SchedulerProvider;

import rx.Observable;

/**
 * Base of the services that take images and videos from the app: temp files in the cache folder,
 * bitmaps saved as JPEG, and uploads that a subclass may provide (the defaults refuse).
 */
public abstract class BaseService extends DelegatingLifecycle implements ImageUploader {
    public static final int JPEG_QUALITY = 90;

    private final Context appContext;
    private final SchedulerProvider schedulerProvider;

    public BaseService(Context context, SchedulerProvider schedulers) {
        this.appContext = context.getApplicationContext();
        this.schedulerProvider = schedulers;
    }

    @Override
    public Observable<Float> uploadImage(Bitmap bitmap, ImageInfo info, String name) {
        return Observable.error(new UnsupportedOperationException("No image upload here"));
    }

    public Observable<Float> uploadVideo(File mediaFile, File thumbFile, String name, int width, int height,
                                         TextWithTags text) {
        return Observable.error(new UnsupportedOperationException("No video upload here"));
    }

    /**
     * Whether the uri is an image this service takes: by default, content the resolver types as
     * an image.
     */
    public boolean canHandle(Uri uri) {
        String type = appContext.getContentResolver().getType(uri);
        return type != null && type.startsWith("image/");
    }

    @Override
    public Observable<Float> compressImage(File input, File output, String name, int width, int height,
                                           TextWithTags textWithTags) {
        return uploadVideo(input, output, name, width, height, textWithTags)
                .subscribeOn(schedulerProvider.getIoScheduler());
    }

    @Override
    public boolean isImageUri(Uri uri) {
        return canHandle(uri);
    }

    /**
     * The extension is given without its dot ("jpg").
     */
    @Override
    public File createTempFile(String name, String extension) {
        try {
            return File.createTempFile(name, "." + extension, appContext.getCacheDir());
        } catch (IOException e) {
            throw new IllegalStateException("Could not create a temp file in the cache folder", e);
        }
    }

    @Override
    public File saveBitmapToFile(Bitmap bitmap) throws IOException {
        File file = File.createTempFile("image", ".jpg", appContext.getCacheDir());
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        }
        return file;
    }
}
