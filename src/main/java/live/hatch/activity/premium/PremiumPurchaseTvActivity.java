/*
 * Gives the TV variant of the purchase activity, with factories that build intents to open it and
 * carry the navigate flag.
 */
package live.hatch.activity.premium;

import android.content.Context;
import android.content.Intent;

import app.activity.BaseActivity;

public class PremiumPurchaseTvActivity extends PremiumPurchaseActivity {

    public static Intent createIntent(Context context, boolean clearTask, boolean navigateToMain) {
        Intent intent = new Intent(context, PremiumPurchaseTvActivity.class);
        // The key matches the fragment's NAVIGATE_TO_MAIN_ARG.
        intent.putExtra("navigate-to-main", navigateToMain);
        if (clearTask) {
            // Clear-task flags are added only on request.
            BaseActivity.applyClearTaskFlags(intent);
        }
        return intent;
    }

    public static Intent createDefaultIntent(Context context) {
        // The default neither clears the task nor navigates to main.
        return createIntent(context, false, false);
    }

}
