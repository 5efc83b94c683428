/*
 * Declares a broadcast receiver whose onReceive handler takes no action on any intent it receives.
 */
package live.hatch.backgroundservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootBroadcastReceiver
    extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
    }
}
