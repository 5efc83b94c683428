/*
 * TV variant of the sign-in screen; it keeps all parent behaviour and only builds an intent that
 * targets this class with the same extras.
 */
package live.hatch.activity.account;

import android.content.Context;
import android.content.Intent;

public class DocomoAccountSignInTvActivity extends DocomoAccountSignInActivity {
    public static Intent createIntent(Context context, boolean continueWhereLeft) {
        final Intent intent = new Intent(context, DocomoAccountSignInTvActivity.class);
        DocomoAccountSignInActivity.putContinueExtra(intent, continueWhereLeft);
        return intent;
    }
}
