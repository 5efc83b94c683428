/*
 * Holds string constants for tracking, namely profile parameter keys and event names, each a plain
 * literal in a nested class.
 */
package app.presenter;

public final class TrackingKeys {
    /**
     * Parameter names in camelCase for the profile, anonymity, competition, item and billing
     * platform values.
     */
    public static final class ProfileKeys {
        public static final String PROFILE_ID = "profileId";
        public static final String TEMP_PROFILE_ID = "tempProfileId";
        public static final String ANONYMOUS = "anonymous";
        public static final String COMPETITION_NAME = "competitionName";
        public static final String COMPETITION_ID = "competitionId";
        public static final String ITEM_NAME = "itemName";
        public static final String ITEM_ID = "itemId";
        public static final String BILLING_PLATFORM = "billingPlatform";
    }

    /**
     * Event names in lowercase snake_case: two carry the af_ prefix and two the hatch_connect
     * prefix.
     */
    public static final class EventNames {
        public static final String AF_COMPLETE_REGISTRATION = "af_complete_registration";
        public static final String AF_LOGIN = "af_login";
        public static final String HATCH_CONNECT_PROFILE = "hatch_connect_profile";
        public static final String HATCH_CONNECT_TEMPORARY_PROFILE = "hatch_connect_temporary_profile";
    }
}
