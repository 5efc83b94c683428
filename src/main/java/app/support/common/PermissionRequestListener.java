/*
 * Provides a click listener that asks a fragment for a fixed set of runtime permissions.
 */
package app.support.common;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Requests the given permissions from a fragment when the view is clicked.
 */
public final class PermissionRequestListener implements View.OnClickListener {

    public final Fragment fragment;
    public final String[] permissions;
    public final int requestCode;

    public PermissionRequestListener(
            Fragment fragment,
            String[] permissions,
            int requestCode) {
        this.fragment = fragment;
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(View view) {
        // The outcome reaches the fragment's onRequestPermissionsResult with this requestCode, so
        // the fragment has to be attached when the click happens.
        fragment.requestPermissions(permissions, requestCode);
    }
}
