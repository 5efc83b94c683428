/*
 * Gives the opt-in screen its own activity class; createIntent hides the parent's static factory
 * so the intent names this subclass.
 */
package live.hatch.activity.premium;

import android.content.Context;
import android.content.Intent;

public class PremiumPurchaseOptInTvActivity extends PremiumPurchaseOptInActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, PremiumPurchaseOptInTvActivity.class);
    }
}
