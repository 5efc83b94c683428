/*
 * Holds string constants for browse events, screen names and an extra key, grouped in nested
 * classes. Each value is a plain literal, so callers compare or pass them as ordinary strings.
 */
package app.presenter;

public final class BrowseKeys {

    public static final String APP_BROWSE_ROOMS = "APP_BROWSE_ROOMS";
    public static final String EVENT_BROWSE_FTU = "EVENT_BROWSE_FTU";
    public static final String EVENT_BROWSE_PREMIUM = "EVENT_BROWSE_PREMIUM";

    /**
     * Screen identifiers: the two premium values are camelCase, while the others are lowercase
     * with underscores.
     */
    public static final class ScreenNames {
        public static final String MAIN = "main";
        public static final String MAIN_KIDS = "main_kids";
        public static final String DETAILS = "details";
        public static final String WELCOME = "welcome";
        public static final String PREMIUM_MULTI_PAGE = "premiumMultiPage";
        public static final String PREMIUM_SINGLE_PAGE = "premiumSinglePage";
    }

    /**
     * Keys for extra values; CONTEXT is the only one.
     */
    public static final class ExtraKeys {
        public static final String CONTEXT = "context";
    }
}
