/*
 * Writes the most recent bitmap to the app cache as a JPEG and publishes the resulting file.
 * setAvatarBitmap clears the current file and pushes the bitmap. A pipeline on the IO scheduler
 * skips nulls, saves each bitmap and publishes the file only if that bitmap is still the latest.
 * lock makes the clear-and-push and that currency check atomic with each other.
 */
package app.audio.aac;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import app.presenter.AvatarEditor;
import app.presenter.SchedulerProvider;
import app.drawable.ImageUtil;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class ScreenshotCache extends DelegatingLifecycle implements AvatarEditor {

    /**
     * Writes alternate between the two names, so a new save does not overwrite the file most
     * recently published.
     */
    public static final String[] FILE_NAMES = {"screenshot_for_app_overlay.jpg", "screenshot_for_app_overlay_2.jpg"};
    public static final int JPEG_QUALITY = 80;
    public static final String TAG = "ScreenshotCache";

    /**
     * Starts as null, which the save pipeline filters out.
     */
    public final BehaviorSubject<Bitmap> bitmaps = BehaviorSubject.create((Bitmap) null);
    public final BehaviorSubject<File> files = BehaviorSubject.create((File) null);

    public int nextIndex = 0;

    public final Object lock = new Object();

    public ScreenshotCache(final Context appContext, final SchedulerProvider schedulers) {
        final Observable<Bitmap> bitmapObservable = bitmaps
                .observeOn(schedulers.getIoScheduler())
                .filter(b -> b != null);

        delegate.attachObservable(bitmapObservable, bitmap -> {
            try {
                File file = new File(appContext.getCacheDir(), FILE_NAMES[nextIndex]);
                // Advances the index round-robin: with two names, (1 + 1) % 2 returns to 0.
                nextIndex = (nextIndex + 1) % FILE_NAMES.length;

                ImageUtil.saveBitmap(bitmap, file, Bitmap.CompressFormat.JPEG, JPEG_QUALITY);

                synchronized (lock) {
                    // Identity check: if a newer bitmap arrived during the save, this file is
                    // stale and is not published.
                    if (bitmaps.getValue() == bitmap) {
                        files.onNext(file);
                    }
                }

                String message = "Screenshot saved: " + file;
            } catch (IOException e) {
                // After a failed save, files stays null until a later save succeeds.
                Log.e(TAG, "Could not create screenshot for overlays", e);
            }
        });
    }

    @Override
    public void setAvatarBitmap(Bitmap bitmap) {
        synchronized (lock) {
            // The file is cleared first, so getAvatarFile never returns the file of the previous
            // bitmap while the new one is being written.
            files.onNext(null);
            bitmaps.onNext(bitmap);
        }
    }

    @Override
    public Bitmap getAvatarBitmap() {
        return null;
    }

    @Override
    public File getAvatarFile() {
        synchronized (lock) {
            final File file = files.getValue();
            // Also returns null if the cached file has since been deleted.
            return file == null || !file.exists() ? null : file;
        }
    }

    @Override
    public Observable<File> observeAvatarFile() {
        // Emits the first non-null file, at once if one is already current, and then completes.
        return files.filter(v -> v != null).take(1);
    }

}
