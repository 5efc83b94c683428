/*
 * Runnable that reports a failed cloud screenshot attach on a ScreenshotPreviewFragment. When run,
 * it sets the fragment's E to GONE and then shows the attach-error string in a snackbar.
 */
package app.support.ui;

import android.view.View;

import com.helpshift.support.fragments.ScreenshotPreviewFragment;

import app.helpshift.sdk.StringResources;
import app.support.common.SnackbarHelper;

public class AttachErrorTask implements Runnable {
    public final ScreenshotPreviewFragment fragment;

    public AttachErrorTask(final ScreenshotPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.E.setVisibility(View.GONE);
        // The snackbar is anchored to the fragment's root view from getView(), so the fragment's
        // view must still exist when this runs.
        final View rootView = this.fragment.getView();
        SnackbarHelper.showResourceSnackbar(rootView, StringResources.hs__screenshot_cloud_attach_error, -2);
    }
}
