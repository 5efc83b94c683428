package app.sdk.common.time;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date formats of the support screens, in the SDK's language.
 */
public final class DateFormats {

    public static SimpleDateFormat getFormatter(String pattern, Locale locale) {
        return new SimpleDateFormat(pattern, locale);
    }
}
