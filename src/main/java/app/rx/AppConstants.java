/*
 * Holds app-wide constants: string keys, channel and platform names, integer codes whose names
 * repeat their values, and a debug switch. There is no state or behaviour beyond isDebug, which is
 * fixed to false. Callers compare against or pass these values, so changing one changes every
 * place that matches on it.
 */
package app.rx;

public final class AppConstants {
    /**
     * These static final literals are compile-time constants, so Java copies their values into
     * each class that uses them, and callers compiled earlier keep the old value until they are
     * rebuilt.
     */
    public static final String MAIN_CHANNEL = "main";
    public static final String PRIVACY_POLICY_NOTICE_KEY = "privacy-policy-notice";
    public static final String PLATFORM_ANDROID_TV = "android-tv";
    public static final String PLATFORM_ANDROID = "android";
    public static final String ANALYTICS_EVENT_DATA_KEY = "analytics-event-data";
    public static final String VIDEO_PROCESSING_ID_KEY = "video-processing-id";
    public static final String NOTIFICATION_ID_KEY = "notification-id";
    public static final String NOTIFICATION_EXTERNAL_ID_KEY = "notification-external-id";
    public static final String ANALYTICS_EVENT_ID_KEY = "analytics-event-id";
    public static final String BODY_TEXT_KEY = "body-text";
    public static final String SUCCESSFUL_SIGN_IN_PENDING_ACTION_KEY = "successful-sign-in-pending-action";

    /**
     * The values are not consecutive (37 is followed by 39), and the list is not sorted at its
     * end, so code must not assume a contiguous or ordered range.
     */
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_21 = 21;
    public static final int CODE_22 = 22;
    public static final int CODE_23 = 23;
    public static final int CODE_24 = 24;
    public static final int CODE_25 = 25;
    public static final int CODE_26 = 26;
    public static final int CODE_27 = 27;
    public static final int CODE_28 = 28;
    public static final int CODE_29 = 29;
    public static final int CODE_30 = 30;
    public static final int CODE_31 = 31;
    public static final int CODE_32 = 32;
    public static final int CODE_33 = 33;
    public static final int CODE_34 = 34;
    public static final int CODE_35 = 35;
    public static final int CODE_36 = 36;
    public static final int CODE_37 = 37;
    public static final int CODE_39 = 39;
    public static final int CODE_40 = 40;
    public static final int CODE_41 = 41;
    public static final int CODE_42 = 42;
    public static final int CODE_43 = 43;
    public static final int CODE_44 = 44;
    public static final int CODE_45 = 45;
    public static final int CODE_46 = 46;
    public static final int CODE_47 = 47;
    public static final int CODE_48 = 48;
    public static final int CODE_49 = 49;
    public static final int CODE_50 = 50;
    public static final int CODE_51 = 51;
    public static final int CODE_52 = 52;
    public static final int CODE_53 = 53;
    public static final int CODE_54 = 54;
    public static final int CODE_100 = 100;
    public static final int CODE_200 = 200;
    public static final int CODE_299 = 299;
    public static final int CODE_300 = 300;
    public static final int CODE_403 = 403;
    public static final int CODE_480 = 480;
    public static final int CODE_3800 = 3800;
    public static final int CODE_4800 = 4800;
    public static final int CODE_5800 = 5800;
    public static final int CODE_6000 = 6000;
    public static final int CODE_6999 = 6999;
    public static final int CODE_7800 = 7800;
    public static final int CODE_199 = 199;
    public static final int CODE_465 = 465;

    /**
     * Because DEBUG is a constant false, code guarded by if (DEBUG) is dead and the compiler can
     * leave it out.
     */
    public static final boolean DEBUG = false;

    /**
     * Returns a literal false rather than reading DEBUG, so its result stays false even if that
     * field changes.
     */
    public static boolean isDebug() {
        return false;
    }
}
