/*
 * Acts as an entry point that opens at most one start screen and then closes itself. onCreate
 * calls launchStartActivity and then calls finish without any condition, so this activity finishes
 * whether or not a screen was started.
 */
package live.hatch.activity;

import android.content.Intent;
import android.os.Bundle;

import compat.app.activity.FlowTrigger;

import live.hatch.HatchApplication;
import live.hatch.activity.kioskmode.KioskModeActivity;
import live.hatch.activity.terms.TermsTvActivity;

import app.core.DebugFlags;
import app.util.DeviceInfo;

public class MainActivityLauncher extends FlowTrigger {
    public static final String EXTRA_CONFIG_MCC = "config_mcc";

    private void launchStartActivity() {
        HatchApplication hatchApplication = (HatchApplication) getApplication();
        // When the history service reports the launch as already handled, nothing is started, yet
        // onCreate still finishes this activity.
        if (hatchApplication.getHistoryService().isLaunchHandled()) {
            return;
        }
        int intExtra = getIntent().getIntExtra("config_mcc", 0);
        // Only positive values reach setOverlayMode. A missing extra reads as 0 and is skipped,
        // while an extra of 5, for example, is forwarded as setOverlayMode(5).
        if (intExtra > 0) {
            hatchApplication.getHttpClientService().setOverlayMode(intExtra);
        }
        // Picks the start screen: kiosk mode, TV terms, kids main screen or the regular main screen
        Intent createIntent;
        if (DebugFlags.isKioskMode()) {
            createIntent = KioskModeActivity.createIntent(this);
        } else if (DeviceInfo.isTv(this)) {
            createIntent = new Intent(this, TermsTvActivity.class);
        } else if (DebugFlags.isKidsMode()) {
            createIntent = new Intent(this, live.hatch.kids.activity.MainActivity.class);
            // SINGLE_TOP is set only for the two main screens, so an instance already at the top
            // is reused instead of stacking a copy.
            createIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            createIntent = new Intent(this, MainActivity.class);
            createIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        startActivity(createIntent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        launchStartActivity();
        finish();
    }
}
