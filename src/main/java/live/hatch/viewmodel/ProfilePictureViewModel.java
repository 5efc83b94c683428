/*
 * Lets the user pick a profile picture from the gallery or take one with the camera, and publishes
 * the chosen file to observers. pickFromGallery and captureWithCamera build an intent and pass it
 * to a caller-supplied commander together with a request code. The gateway's activity results come
 * back through onActivityResult. A gallery result is first copied into a temp file, and then
 * processCapturedImage compresses the file on the io scheduler and pushes it to imageSubject and
 * captureSubject. capturedFile and croppedFile are shared between these steps, and their paths
 * survive saveState/restoreState.
 */
package live.hatch.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicReference;

import live.hatch.service.IErrorHandler;

import app.presenter.ActivityGateway;
import app.presenter.ImageUploader;
import app.presenter.SchedulerProvider;
import app.util.RxUtils;
import app.drawable.ImageUtil;
import app.viewmodel.BaseViewModel;

import rx.Observable;
import rx.functions.Action2;
import rx.subjects.BehaviorSubject;

import org.apache.commons.io.IOUtils;

public class ProfilePictureViewModel extends BaseViewModel {

    public static final String TAG = "ProfilePictureVM";
    public static final String KEY_CAPTURED_IMAGE =
            "picture-capture-captured-image";
    public static final String KEY_CROPPED_IMAGE =
            "picture-capture-cropped-image";
    public final Context context;
    public final ImageUploader tempFileFactory;
    public final SchedulerProvider schedulers;
    /**
     * Starts with null, so getCurrentImage returns null and new observers receive null until an
     * image is processed; clearImage pushes null again.
     */
    public final BehaviorSubject<File> imageSubject =
            BehaviorSubject.create((File) null);
    /**
     * Has no initial value, so observeCaptured emits nothing until an image has been processed or
     * a crop completes, then replays the latest file.
     */
    public final BehaviorSubject<File> captureSubject =
            BehaviorSubject.create();
    /**
     * Set in onActivityResult before any processing, so it keeps the new source even when copying
     * or processing later fails.
     */
    public final AtomicReference<PhotoSource> photoSource =
            new AtomicReference<>(PhotoSource.NONE);
    /**
     * updateImage is reached from the io scheduler via processCapturedImage as well as from
     * callers' threads; this lock keeps onNext calls on imageSubject from overlapping.
     */
    public final Object lock = new Object();
    public File capturedFile = null;
    public File croppedFile = null;

    public ProfilePictureViewModel(
            Context context, ActivityGateway activityGateway,
            ImageUploader tempFileFactory, IErrorHandler errorHandler,
            SchedulerProvider schedulers) {
        super(errorHandler);
        this.context = context;
        this.tempFileFactory = tempFileFactory;
        this.schedulers = schedulers;

        Observable<ActivityGateway.ActivityResult> results =
                activityGateway.observeActivityResults();
        // Every result the gateway emits is routed here; onActivityResult drops results that are
        // not OK or carry an unmatched request code.
        subscribeWith(results, result -> {
            onActivityResult(result.getRequestCode(), result.getResultCode(), result.getData());
        });
    }

    public void pickFromGallery(
            final Action2<Intent, Integer> commander) {
        Intent chooseImage = new Intent(Intent.ACTION_GET_CONTENT);
        chooseImage.setType("image/*");
        // 36 is the request code that onActivityResult treats as a gallery pick.
        commander.call(chooseImage, 36);
    }

    @Override
    public void saveState(Bundle state) {
        // Only non-null files are written, and restoreState reads an absent key back as a null
        // file.
        if (capturedFile != null) {
            state.putString(KEY_CAPTURED_IMAGE, capturedFile.getAbsolutePath());
        }
        if (croppedFile != null) {
            state.putString(KEY_CROPPED_IMAGE, croppedFile.getAbsolutePath());
        }
        super.saveState(state);
    }

    public File getCurrentImage() {
        return imageSubject.getValue();
    }

    public Observable<File> observeCaptured() {
        // Emissions from processCapturedImage happen on the io scheduler, so subscribers are moved
        // to the main scheduler here.
        return captureSubject.observeOn(schedulers.getMainScheduler());
    }

    public void updateImage(File image) {
        synchronized (lock) {
            imageSubject.onNext(image);
        }
    }

    public Observable<File> observeCurrentImage() {
        return imageSubject.observeOn(schedulers.getMainScheduler());
    }

    public void captureWithCamera(final Action2<Intent, Integer> commander) {
        // A fresh temp file replaces capturedFile before launch, so the camera result handler
        // processes the file the camera was told to write to.
        capturedFile = createTempPhotoFile();
        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePicture.putExtra(MediaStore.EXTRA_OUTPUT, getFileUri(capturedFile));
        takePicture.putExtra("android.intent.extras.CAMERA_FACING", 1);
        // 24 is the request code that onActivityResult treats as a camera capture.
        commander.call(takePicture, 24);
    }

    private Uri getFileUri(final File captured) {
        // FileProvider.getUriForFile throws IllegalArgumentException when the file is outside the
        // paths configured for this authority.
        return FileProvider.getUriForFile(context, "live.hatch.fileprovider", captured);
    }

    public void clearImage() {
        updateImage(null);
    }

    @Override
    public void restoreState(Bundle state) {
        super.restoreState(state);
        String capturedPath = state.getString(KEY_CAPTURED_IMAGE);
        capturedFile = capturedPath == null ? null : new File(capturedPath);
        // The restored captured file, or null, becomes the current image; the cropped file is
        // restored below but not shown.
        updateImage(capturedFile);
        String croppedPath = state.getString(KEY_CROPPED_IMAGE);
        croppedFile = croppedPath == null ? null : new File(croppedPath);
    }

    public PhotoSource getPhotoSource() {
        return photoSource.get();
    }

    private void onActivityResult(int id, int status, Intent data) {
        // A cancelled or failed result returns before photoSource changes, so the previous source
        // is kept.
        if (status != Activity.RESULT_OK)
            return;

        if (id == 24) {
            photoSource.set(PhotoSource.CAMERA);
            processCapturedImage();
        } else if (id == 36) {
            photoSource.set(PhotoSource.GALLERY);

            // photoSource has already switched to GALLERY when a missing intent causes an early
            // return.
            if (data == null) {
                Log.e(TAG, "Image file data");
                return;
            }

            Uri imageUri = data.getData();
            InputStream stream = null;
            try {
                stream = context.getContentResolver().openInputStream(imageUri);
            } catch (FileNotFoundException err) {
                Log.e(TAG, "Image file not found", err);
                return;
            }
            if (stream == null) {
                Log.e(TAG, "No image file");
                return;
            }

            try {
                // The picked content is copied into a local temp file so compression can work on a
                // plain file rather than a content URI.
                capturedFile = createTempPhotoFile();
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(capturedFile);
                } catch (FileNotFoundException err) {
                    Log.e(TAG, "Output file error", err);
                    return;
                }
                try {
                    IOUtils.copy(stream, out);
                } catch (IOException err) {
                    Log.e(TAG, "Error copying image", err);
                    return;
                } finally {
                    // The output is closed whether or not the copy fails; the outer finally closes
                    // the input stream on every return after it was opened.
                    IOUtils.closeQuietly(out);
                }
                processCapturedImage();
            } finally {
                IOUtils.closeQuietly(stream);
            }
        } else if (id == 29) {
            // 29 marks a crop result, which publishes croppedFile.
            onCropComplete();
        }
    }

    private File createTempPhotoFile() {
        return tempFileFactory.createTempFile("photo", "jpg");
    }

    private void processCapturedImage() {
        Thread thread = Thread.currentThread();
        String name = thread.getName();
        // Checked before scheduling so a missing capture logs an error instead of compressing a
        // null file.
        if (capturedFile == null) {
            Log.e(TAG, "No captured image to crop");
            return;
        }
        RxUtils.runOnSubscriber(subscriptions, schedulers.getIoScheduler(), () -> {
            try {
                // The file is compressed in place; on failure the error is logged and the
                // uncompressed file is still published below.
                ImageUtil.compressImageFile(capturedFile);
            } catch (IOException err) {
                Log.e(TAG, "Could not rotate image", err);
            }

            // The same file goes to both subjects: imageSubject holds the current image, and
            // captureSubject signals that a new capture is ready.
            updateImage(capturedFile);
            captureSubject.onNext(capturedFile);
        });
    }

    private void onCropComplete() {
        showCroppedImage();
    }

    private void showCroppedImage() {
        // With no cropped file, crop completion logs the problem and publishes nothing.
        if (croppedFile == null) {
            Log.e(TAG, "No cropped image to show");
            return;
        }

        updateImage(croppedFile);
        captureSubject.onNext(croppedFile);
    }

    public enum PhotoSource {
        NONE,
        CAMERA,
        GALLERY
    }

    public String getGalleryEventName() {
        return "settingsProfilePictureFromGallery";
    }

    public String getCameraEventName() {
        return "settingsProfilePicturePhotoTaken";
    }
}
