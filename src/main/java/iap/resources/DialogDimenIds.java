/*
 * Holds the resource id of the dimension used for the dialog width.
 */
package iap.resources;

public final class DialogDimenIds {
    public static final int dialog_width_percentage;

    static {
        dialog_width_percentage = 2131492874;
    }

}
