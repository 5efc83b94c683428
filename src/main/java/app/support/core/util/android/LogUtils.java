package app.support.core.util.android;

import android.content.Context;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import app.helpshift.sdk.bridge.Installer;
import app.support.ui.ConversationFragment;

/**
 * The SDK helpers, and those of the support screens' fragment tree.
 */
public class LogUtils extends app.helpshift.sdk.support.util.logging.LogUtils {

    /** The support host the fragment sits in, or null. */
    public static ConversationFragment findConversationFragment(Fragment fragment) {
        for (Fragment current = fragment; current != null; current = current.getParentFragment()) {
            if (current instanceof ConversationFragment) {
                return (ConversationFragment) current;
            }
        }
        return null;
    }

    public static void initContext(Context context) {
        Installer.setContext(context.getApplicationContext());
    }

    /** Closes the search field, telling the listener (none when null). */
    public static void collapseSearch(MenuItem item, MenuItem.OnActionExpandListener listener) {
        if (item != null) {
            item.setOnActionExpandListener(listener);
            item.collapseActionView();
        }
    }
}
