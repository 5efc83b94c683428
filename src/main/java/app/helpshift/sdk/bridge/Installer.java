package app.helpshift.sdk.bridge;

import android.app.Application;
import android.content.Context;

import java.util.Map;

import app.helpshift.sdk.Sdk;
import app.helpshift.sdk.state.SdkState;

/**
 * Creates the SDK at install and keeps the context it last ran with.
 */
public final class Installer {

    public static Context context;
    public static Map config;

    public static void initialize(Application application, Map config) {
        Installer.context = application.getApplicationContext();
        Installer.config = config;
        SdkState.sdk = new Sdk(application);
    }

    public static void setContext(Context context) {
        Installer.context = context;
    }
}
