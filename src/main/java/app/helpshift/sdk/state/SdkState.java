package app.helpshift.sdk.state;

import java.util.concurrent.atomic.AtomicBoolean;

import app.sdk.Core;

/**
 * The support SDK's shared state: the installed Sdk and its settings, whether install has
 * finished, and the application context of its screens.
 */
public final class SdkState {

    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    public static Core sdk;
    public static Object settings;
    /** The application context, set by the first support screen that attaches. */
    public static volatile android.content.Context applicationContext;
    public static final Object lock = new Object();

    private SdkState() {
    }
}
