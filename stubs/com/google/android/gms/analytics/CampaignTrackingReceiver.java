// Stand-in for Google Analytics' CampaignTrackingReceiver (play-services-analytics); there is no
// analytics service to hand the install referrer to.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
