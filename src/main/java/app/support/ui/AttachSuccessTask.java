/*
 * Runnable that hands an UploadResult's data back to a ScreenshotPreviewFragment. When run, it
 * calls the fragment's A1 with false and then j1 with the result's data, in that order.
 */
package app.support.ui;

import com.helpshift.support.fragments.ScreenshotPreviewFragment;

import app.sdk.core.upload.UploadResult;

public class AttachSuccessTask implements Runnable {
    public final ScreenshotPreviewFragment fragment;
    /**
     * Only its data field is read, and only when run.
     */
    public final UploadResult uploadResult;

    public AttachSuccessTask(final ScreenshotPreviewFragment fragment, final UploadResult uploadResult) {
        this.fragment = fragment;
        this.uploadResult = uploadResult;
    }

    @Override
    public void run() {
        this.fragment.A1(false);
        fragment.j1(this.uploadResult.data);
    }
}
