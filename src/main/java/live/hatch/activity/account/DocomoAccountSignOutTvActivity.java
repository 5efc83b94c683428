/*
 * TV variant of the sign-out screen; it only supplies an intent that targets this class.
 */
package live.hatch.activity.account;

import android.content.Context;
import android.content.Intent;

public class DocomoAccountSignOutTvActivity extends DocomoAccountSignOutActivity {
    public static Intent createIntent(Context context) {
        return new Intent(context, DocomoAccountSignOutTvActivity.class);
    }
}
