/*
 * Feature-flag contract built on FlagStore and ResumableComponent. String constants name features
 * and notices, and two methods open a feature by key or show matchmaking.
 */
package app.presenter;

import app.rx.ResumableComponent;

public interface FeatureKeys extends FlagStore, ResumableComponent {

    /**
     * Keys are plain lowercase literals that callers can pass to the FlagStore methods and to
     * openFeature. Eleven of the fifteen keys carry the ftu_ prefix.
     */
    String HATCHES = "hatches";
    String LIVE_FEED = "live_feed";
    String INVITE_FRIEND = "invite_friend";
    String CAPTURE_USER_REACTION = "capture_user_reaction";
    String BASIC_LEADERBOARD = "basic_leaderboard";
    String FTU_PRIVACY_POLICY_NOTICE_1 = "ftu_privacy_policy_notice_1";
    String FTU_5G_WARNING = "ftu_5g_warning";
    String FTU_ROAMING_WARNING = "ftu_roaming_warning";
    String FTU_DATA_USAGE_WARNING = "ftu_data_usage_warning";
    String FTU_UPGRADE_FROM_TRIAL = "ftu_upgrade_from_trial";
    String FTU_WELCOME_PREMIUM = "ftu_welcome_premium";
    String FTU_RECENT_ITEMS = "ftu_recent_items";
    String FTU_MULTIPLAYER_GROUP_COLLAPSED = "ftu_multiplayer_group_collapsed";
    String FTU_MULTIPLAYER_GROUP_EXPANDED = "ftu_multiplayer_group_expanded";
    String FTU_MULTIPLAYER_MATCHMAKING_INVITE = "ftu_multiplayer_matchmaking_invite";

    void openFeature(String featureKey);

    void showMatchmaking();
}
