/*
 * Holds the view resource ids used inside the purchase dialog layouts, as fixed integer constants.
 */
package iap.resources;

public final class DialogViewIds {
    public static final int body = 2131427741;
    public static final int dialog_message;
    public static final int dialog_ok_btn;
    public static final int dialog_title;
    public static final int message = 2131428595;

    static {
        dialog_message = 2131428075;
        dialog_ok_btn = 2131428083;
        dialog_title = 2131428084;
    }

}
