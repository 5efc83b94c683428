/*
 * Declares application-wide setup: attach the Application, initialize, release, configure with a
 * context and OneSignal app id, report whether configured, and show a dialog on an Activity.
 */
package app.presenter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public interface ApplicationInitializer {
    void attachApplication(Application application);
    void initialize();
    void release();

    void configure(Context context, String onesignalAppId);

    boolean isConfigured();

    void showDialog(Activity activity, String title, String message, boolean cancelable);
}
