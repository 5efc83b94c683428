/*
 * Base for app services that need the application's preference store, which it reaches through the
 * HatchApplication instance's getKioskStatus.
 */
package app.notification.base;

import android.app.Service;

import live.hatch.HatchApplication;

import app.presenter.PreferenceStore;

public abstract class BaseAppService extends Service {

    private HatchApplication getHatchApp() {
        // Throws ClassCastException if the process's Application is not a HatchApplication.
        return (HatchApplication)getApplication();
    }

    public PreferenceStore getComponents() {
        return getHatchApp().getKioskStatus();
    }

}
