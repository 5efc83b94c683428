/*
 * Holds an avatar both as a Bitmap and as a File. setAvatarBitmap is the one setter, and
 * observeAvatarFile streams the File side.
 */
package app.presenter;

import android.graphics.Bitmap;

import java.io.File;

import rx.Observable;
import app.rx.ResumableComponent;

public interface AvatarEditor extends ResumableComponent {
    Bitmap getAvatarBitmap();

    File getAvatarFile();

    Observable<File> observeAvatarFile();

    void setAvatarBitmap(Bitmap bitmap);
}
