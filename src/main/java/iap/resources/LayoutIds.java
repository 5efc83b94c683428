/*
 * Holds the layout resource ids for the base dialog and the progress dialog.
 */
package iap.resources;

public final class LayoutIds {
    public static final int base_dialog;
    public static final int progress_dialog = 2131624558;

    static {
        base_dialog = 2131624003;
    }

}
