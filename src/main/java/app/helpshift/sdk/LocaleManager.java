package app.helpshift.sdk;

import java.util.Locale;

/**
 * The language the support screens show dates in: the device's.
 */
public class LocaleManager {

    public Locale getLocale() {
        return Locale.getDefault();
    }
}
