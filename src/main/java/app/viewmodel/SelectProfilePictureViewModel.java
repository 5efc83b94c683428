/*
 * Tracks the image chosen for a profile picture, from the gallery or a camera capture, in a
 * BehaviorSubject, and keeps it and the capture file across state save and restore.
 * createCameraUri prepares a reusable file in the cache directory and returns its FileProvider URI
 * before capture. onCameraCaptured publishes that file's URI afterwards. cropImage loads the
 * current URI through Picasso, crops the bitmap, writes it as a JPEG temp file and emits that
 * file's URI.
 */
package app.viewmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import live.hatch.service.IErrorHandler;

import app.audio.aac.ShareService;
import app.drawable.ObserverBitmapTarget;

import rx.Observable;
import rx.exceptions.Exceptions;
import rx.subjects.BehaviorSubject;
import rx.subjects.ReplaySubject;

public class SelectProfilePictureViewModel extends BaseViewModel {
    public static final String TAG = "SelectProfilePictureVM";

    public static final String INITIAL_START_KEY = "intial-start-handled";
    public static final String IMAGE_URI_KEY = "image-uri";
    public static final String CAMERA_FILE_KEY = "camera-capture-file";

    public final Context context;
    public File cameraCaptureFile;
    public BehaviorSubject<Uri> imageUriSubject = BehaviorSubject.create();
    /**
     * Holds a strong reference to the Picasso target of the last crop, since Picasso keeps only a
     * weak reference to targets.
     */
    private ObserverBitmapTarget cropTarget;

    public SelectProfilePictureViewModel(Context context, IErrorHandler errorHandler, Bundle savedInstance) {
        super(errorHandler);
        this.context = context;
        // Only a fresh start emits null, giving subscribers an initial value; after a save,
        // restoreState supplies the value instead.
        if (savedInstance == null || !savedInstance.containsKey(INITIAL_START_KEY)) {
            imageUriSubject.onNext(null);
        }
    }

    public Uri getImageUri() {
        return imageUriSubject.getValue();
    }

    @Override
    public void saveState(Bundle bundle) {
        super.saveState(bundle);
        final Uri uri = imageUriSubject.getValue();
        if (uri != null) {
            bundle.putString(IMAGE_URI_KEY, uri.toString());
        }
        if (cameraCaptureFile != null) {
            bundle.putString(CAMERA_FILE_KEY, cameraCaptureFile.getAbsolutePath());
        }
        // Always written, so a restored instance knows the initial null was already emitted.
        bundle.putBoolean(INITIAL_START_KEY, true);
    }

    @Override
    public void restoreState(Bundle bundle) {
        super.restoreState(bundle);
        final String uri = bundle.getString(IMAGE_URI_KEY);
        // Emits null when no URI was saved, so the stream still receives a value.
        imageUriSubject.onNext(uri != null ? Uri.parse(uri) : null);
        final String capturePath = bundle.getString(CAMERA_FILE_KEY);
        if (capturePath != null) {
            this.cameraCaptureFile = new File(capturePath);
        }
    }

    public void onCameraCaptured() {
        if (cameraCaptureFile == null) {
            Log.e(TAG, "No camera capture file");
            return;
        }
        // createCameraUri opens write access for this app before capture. Here write access is
        // cleared afterwards.
        cameraCaptureFile.setWritable(false, false);
        // The published URI is a file URI, not the FileProvider URI handed to the camera.
        imageUriSubject.onNext(Uri.fromFile(cameraCaptureFile));
    }

    public void onGalleryImage(Uri image) {
        if (image == null) {
            Log.e(TAG, "No image URI");
            return;
        }
        // A null gallery result is logged and leaves the current URI unchanged.
        imageUriSubject.onNext(image);
    }

    public void setImageUri(final Uri image) {
        // Unlike onGalleryImage, this accepts null and publishes it.
        imageUriSubject.onNext(image);
    }

    public Uri createCameraUri() {
        if (cameraCaptureFile == null) {
            try {
                // Created once and reused by later captures until restoreState replaces it.
                cameraCaptureFile = File.createTempFile("photo", ".jpg", context.getCacheDir());
            } catch (IOException e) {
                Log.e(TAG, "could not create temp file", e);
                return null;
            }
        }
        // Only this app may write the file; the camera writes through the content URI that the
        // capture intent carries.
        cameraCaptureFile.setWritable(true);
        return FileProvider.getUriForFile(context, ShareService.FILE_PROVIDER_AUTHORITY, cameraCaptureFile);
    }

    public Observable<Uri> cropImage(Rect frame, Rect image) {
        ReplaySubject<Bitmap> target = ReplaySubject.create();
        // The bitmap for the current image URI arrives through ObserverBitmapTarget. target is a
        // ReplaySubject, so a bitmap delivered before subscription is replayed.
        cropTarget = new ObserverBitmapTarget(target);
        Picasso.get()
                .load(getImageUri())
                .into(cropTarget);

        return target
                .map((rx.functions.Func1<Bitmap, Bitmap>) new BitmapCropFunc(frame, image))
                .map(bitmap -> {
                    try {
                        // Goes to the default temp directory, not the cache directory used for
                        // captures.
                        final File croppedTemp = File.createTempFile("photo_cropped", ".jpg");
                        OutputStream out = new FileOutputStream(croppedTemp);
                        try {
                            // JPEG quality is 85 out of 100, and the stream is closed even if
                            // compress throws.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
                        } finally {
                            out.close();
                        }
                        return Uri.fromFile(croppedTemp);
                    } catch (Exception e) {
                        // Wraps checked IO errors in a runtime exception so that subscribers
                        // receive them through onError.
                        throw Exceptions.propagate(e);
                    }
                });
    }

    public Observable<Uri> getImageUriStream() {
        return imageUriSubject;
    }
}
