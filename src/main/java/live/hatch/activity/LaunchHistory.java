package live.hatch.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's screens that are alive. While one is, a launch is already handled: the launcher
 * starts nothing and finishes, so the running screens come back as they were.
 */
public class LaunchHistory implements Application.ActivityLifecycleCallbacks {
    private int openScreens;

    public boolean isLaunchHandled() {
        return openScreens > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        if (!(activity instanceof MainActivityLauncher)) {
            openScreens++;
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (!(activity instanceof MainActivityLauncher)) {
            openScreens--;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}
}
