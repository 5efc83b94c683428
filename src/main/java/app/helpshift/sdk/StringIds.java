/*
 * Holds two int constants named after strings, with the adjacent values 0x7f11001a and 0x7f11001b.
 */
package app.helpshift.sdk;

public final class StringIds {

    public static final int hs__csat_rating_value = 0x7f11001a;
    public static final int hs__notification_content_title = 0x7f11001b;
}
