/*
 * Static helpers that probe the store package through PackageManager and show the purchase
 * dialogs. getStatus combines the version, enabled and signature checks, tested in that order,
 * into one code. showDialog either shows an IapDialogFragment with an optional OK action and the
 * activity to finish, or finishes the activity directly when told not to show the dialog.
 */
package iap.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import iap.store.sdk.lib.core.resources.dialog.IapDialogFragment;

public class IapUtils {

    public static int getStatus(Context context) {
        if (isVersionSupported(context)) {
            if (isAppEnabled(context)) {
                // Result codes: 0 means all checks pass, 3 means a bad signature, 4 means the
                // store is disabled, and 5 means the store is unsupported or not installed.
                return isSignatureValid(context) ? 0 : 3;
            }
            return 4;
        }
        return 5;
    }

    public static boolean isAppEnabled(Context context) {
        int enabledSettings = context.getPackageManager().getApplicationEnabledSetting("com.sec.android.app.samsungapps");
        // Values 2 and 3 are PackageManager's COMPONENT_ENABLED_STATE_DISABLED and
        // COMPONENT_ENABLED_STATE_DISABLED_USER, so the default and enabled states both count as
        // enabled.
        return !(enabledSettings == 2 || enabledSettings == 3);
    }

    public static boolean isVersionSupported(Context context) {
        PackageManager pkgManager = context.getPackageManager();

        try {
            PackageInfo pkgInfo = pkgManager.getPackageInfo("com.sec.android.app.samsungapps", 128);
            switch (pkgInfo.versionCode / 100000000) {
                case 4:
                    return pkgInfo.versionCode >= 450301000;
                case 6:
                    return pkgInfo.versionCode >= 660107000;
                default:
                    return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isSignatureValid(Context context) {
        try {
            // Flag 64 is GET_SIGNATURES. Only the first signature's hashCode is compared, and any
            // exception, including an empty array, returns false.
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo("com.sec.android.app.samsungapps", 64);
            Signature[] signature = pkgInfo.signatures;
            int sig = signature[0].hashCode();
            if (sig == 2040106259) return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void showDialog(Activity activity, String title, String message,
                                  boolean finishCurrentActivity, Runnable okRunnable, boolean show) {

        if (show) {
            IapDialogFragment dialogFragment = IapDialogFragment.newInstance(title, message);
            if (okRunnable != null) dialogFragment.okRunnable = okRunnable;
            if (finishCurrentActivity) dialogFragment.activity = activity;
            try {
                dialogFragment.show(activity.getFragmentManager(), "dialog");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (finishCurrentActivity) {
            try {
                activity.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean startAccountActivity(Activity activity) {
        ComponentName componentName = new ComponentName("com.sec.android.app.samsungapps", "com.samsung.android.iap.activity.AccountActivity");
        Context context = activity.getApplicationContext();
        Intent intent = new Intent();
        intent.setComponent(componentName);
        // Resolving first avoids ActivityNotFoundException when the store has no account screen,
        // and request code 2 marks its result.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            activity.startActivityForResult(intent, 2);
            return true;
        }
        return false;
    }

}
