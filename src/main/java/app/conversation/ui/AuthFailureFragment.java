/*
 * Shows a static authentication-failure screen with no controls of its own. It inflates a fixed
 * layout, tints the info icon to the theme's primary text colour, sets the toolbar title to the
 * conversation header on each resume, and reports itself as a tracked screen.
 */
package app.conversation.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.helpshift.sdk.LayoutIds;
import app.helpshift.sdk.StringResources;
import app.sdk.ViewIds;
import app.helpshift.sdk.support.util.logging.LogUtils;
import app.support.ui.BaseSupportFragment;

public class AuthFailureFragment extends BaseSupportFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(LayoutIds.hs__authentication_failure_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(StringResources.hs__conversation_header));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        ImageView infoIcon = view.findViewById(ViewIds.info_icon);

        LogUtils.tintDrawable(getContext(), infoIcon.getDrawable(), android.R.attr.textColorPrimary);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean isTrackedScreen() {
        return true;
    }
}
