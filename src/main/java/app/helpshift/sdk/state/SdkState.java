package app.helpshift.sdk.state;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The support SDK's shared state: the installed Sdk and its settings, and whether install has
 * finished.
 */
public final class SdkState {

    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    public static Object sdk;
    public static Object settings;

    private SdkState() {
    }
}
