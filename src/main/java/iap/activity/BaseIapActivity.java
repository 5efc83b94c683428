/*
 * Base activity for purchase screens that checks the store package before any purchase work: first
 * the supported version, then whether it is enabled, then its signature. checkIapEnvironment
 * returns true only when all three pass. On failure it shows a dialog whose OK action opens the
 * store's app settings or its version page, and two of the three failure paths also record a code
 * and message in purchaseResult. onCreate fetches the IapHelper and shows an authenticating toast,
 * and onDestroy dismisses any dialog held in the dialog field.
 */
package iap.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.samsung.android.sdk.iap.lib.helper.IapHelper;

import iap.resources.StringIds;
import iap.util.IapUtils;
import iap.util.OpenStoreRunnable;
import iap.store.sdk.lib.core.resources.purchase.IapPurchaseResult;

public abstract class BaseIapActivity extends Activity {

    public IapPurchaseResult purchaseResult = new IapPurchaseResult();
    public Dialog dialog = null;
    public IapHelper iapHelper = null;
    public boolean finishOnError = true;
    public boolean enabled = true;

    public boolean checkIapEnvironment() {
        if (IapUtils.isVersionSupported(this)) {
            if (!IapUtils.isAppEnabled(this)) {
                // Opens the store app's settings page so the user can enable it
                Runnable okRunnable = new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.parse("package:com.sec.android.app.samsungapps"));
                        // Request code 3 keeps this return apart from the account screen, which
                        // IapUtils.startAccountActivity starts with request code 2.
                        startActivityForResult(intent, 3);
                    }
                };
                // Passing false leaves the fragment's activity unset, unlike the other two failure
                // dialogs.
                IapUtils.showDialog(this,
                        getString(StringIds.mids_sapps_header_samsung_in_app_purchase_abb),
                        getString(StringIds.mids_sapps_pop_unable_to_open_samsung_in_app_purchase_msg),
                        false, okRunnable, true);
            } else if (IapUtils.isSignatureValid(this)) {
                return true;
            } else {
                IapPurchaseResult result = purchaseResult;
                String sig_msg = getString(StringIds.dream_sapps_body_contact_customer_service_to_complete_your_purchase);
                result.code = -1002;
                result.message = sig_msg;
                IapUtils.showDialog(this,
                        getString(StringIds.mids_sapps_header_samsung_in_app_purchase_abb),
                        getString(StringIds.dream_sapps_body_contact_customer_service_to_complete_your_purchase),
                        true, null, true);
            }
        } else {
            OpenStoreRunnable okRunnable = new OpenStoreRunnable(this);
            // A fresh object replaces purchaseResult here, whereas the signature branch edits the
            // existing object in place.
            purchaseResult = new IapPurchaseResult();
            String message = getString(StringIds.mids_sapps_pop_payment_canceled);
            purchaseResult.code = 1;
            purchaseResult.message = message;
            IapUtils.showDialog(this,
                    getString(StringIds.mids_sapps_header_update_galaxy_apps),
                    getString(StringIds.mids_sapps_pop_a_new_version_is_available_galaxy_apps_will_be_updated_to_the_latest_version_to_complete_this_purchase),
                    true, okRunnable, true);
        }
        // The disabled-store path also ends here and leaves purchaseResult unchanged.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getIntent();
        iapHelper = IapHelper.getInstance(this);
        try {
            Toast.makeText(this, StringIds.dream_sapps_body_authenticating_ing, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        try {
            // Errors are logged, not thrown, so super.onDestroy still runs.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
