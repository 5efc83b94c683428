// Stand-in for Play Billing's ProxyBillingActivity (billing library 1.x), the activity that runs a
// buy intent; the stand-in BillingClientImpl never hands it one, so it just closes.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Bundle;

public class ProxyBillingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
