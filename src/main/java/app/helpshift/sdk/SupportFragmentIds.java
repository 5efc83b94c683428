/*
 * Holds one int constant, hs__support_fragment, whose value differs from the LayoutIds field of
 * the same name.
 */
package app.helpshift.sdk;

public final class SupportFragmentIds {

    public static final int hs__support_fragment = 0x7f0f0000;
}
