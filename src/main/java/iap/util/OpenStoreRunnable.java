/*
 * OK action for the store-update dialog, which opens the store's version page through a deep-link
 * URI.
 */
package iap.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import iap.activity.BaseIapActivity;

public final class OpenStoreRunnable implements Runnable {

    public final BaseIapActivity activity;

    public OpenStoreRunnable(BaseIapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Context context = activity.getApplicationContext();
        Uri uri = Uri.parse("samsungapps://StoreVersionInfo/");
        Intent intent = new Intent();
        intent.setData(uri);
        // NEW_TASK is needed because an application context, not an activity, starts the intent,
        // and INCLUDE_STOPPED_PACKAGES lets a stopped store still match.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_INCLUDE_STOPPED_PACKAGES
        );

        // Nothing happens if no activity handles the URI.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
