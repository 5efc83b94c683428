/*
 * Registers Android key-value backup of the shared preferences file anonymous_user_store under the
 * key anonymous_user_prefs; notifyDataChanged asks the backup manager to schedule a backup for the
 * given package.
 */
package live.hatch.backgroundservice;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupManager;
import android.app.backup.SharedPreferencesBackupHelper;

public class GlobalBackupAgent
    extends BackupAgentHelper
{
    public static final String PREFS_BACKUP_KEY = "anonymous_user_prefs";
    public static final String TAG = GlobalBackupAgent.class.getSimpleName();

    public static void notifyDataChanged(String packageName)
    {
        BackupManager.dataChanged(packageName);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(this, "anonymous_user_store");
        addHelper(PREFS_BACKUP_KEY, helper);
    }
}
