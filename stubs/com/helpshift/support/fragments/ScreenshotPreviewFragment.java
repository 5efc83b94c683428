// Stand-in for Helpshift's ScreenshotPreviewFragment (Helpshift support SDK, served only in a far
// older version): the preview of a screenshot the user attaches; E is its progress view, A1(show)
// shows or hides that progress, j1(data) takes the uploaded attachment. Draws nothing itself.
package com.helpshift.support.fragments;

import android.view.View;

import androidx.fragment.app.Fragment;

public class ScreenshotPreviewFragment extends Fragment {

    public enum LaunchSource {
        ATTACHMENT_DRAFT
    }

    public View E;
    public Object attachment;

    public void A1(boolean show) {
        if (E != null) {
            E.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void j1(Object data) {
        attachment = data;
    }
}
