/*
 * Holds theme and style resource ids for the purchase screens and their dialog widgets.
 */
package iap.resources;

public final class ThemeIds {

    public static final int AppBaseTheme = 2132017178;
    public static final int AppTheme = 2132017180;
    public static final int DialogButton = 2132017441;
    public static final int IapProgressBar = 2132017562;
    public static final int Theme_DialogTransparent;
    public static final int Theme_Empty = 2132017967;
    public static final int Theme_Transparent = 2132018005;

    static {
        // This is not a compile-time constant, because it is assigned here.
        Theme_DialogTransparent = 2132017966;
    }
}
