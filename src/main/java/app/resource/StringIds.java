/*
 * Declares int constants named after text strings for playback controls, guided actions,
 * onboarding, search and a status-bar overflow label, with no methods or shared state. Each is a
 * compile-time constant copied into its callers when they compile, so a changed value needs those
 * callers rebuilt.
 */
package app.resource;

public final class StringIds {
    /**
     * The 38 lb_ fields hold the consecutive values 2131952454 through 2131952491 in declaration
     * order. A field's value is therefore 2131952454 plus its position counted from zero:
     * lb_playback_controls_play, at position 18, is 2131952472.
     */
    public static final int lb_control_display_fast_forward_multiplier = 2131952454;
    public static final int lb_control_display_rewind_multiplier = 2131952455;
    public static final int lb_guidedaction_continue_title = 2131952456;
    public static final int lb_guidedaction_finish_title = 2131952457;
    public static final int lb_media_player_error = 2131952458;
    public static final int lb_navigation_menu_contentDescription = 2131952459;
    public static final int lb_onboarding_accessibility_next = 2131952460;
    public static final int lb_onboarding_get_started = 2131952461;
    public static final int lb_playback_controls_closed_captioning_disable = 2131952462;
    public static final int lb_playback_controls_closed_captioning_enable = 2131952463;
    public static final int lb_playback_controls_fast_forward = 2131952464;
    public static final int lb_playback_controls_fast_forward_multiplier = 2131952465;
    public static final int lb_playback_controls_hidden = 2131952466;
    public static final int lb_playback_controls_high_quality_disable = 2131952467;
    public static final int lb_playback_controls_high_quality_enable = 2131952468;
    public static final int lb_playback_controls_more_actions = 2131952469;
    public static final int lb_playback_controls_pause = 2131952470;
    public static final int lb_playback_controls_picture_in_picture = 2131952471;
    public static final int lb_playback_controls_play = 2131952472;
    public static final int lb_playback_controls_repeat_all = 2131952473;
    public static final int lb_playback_controls_repeat_none = 2131952474;
    public static final int lb_playback_controls_repeat_one = 2131952475;
    public static final int lb_playback_controls_rewind = 2131952476;
    public static final int lb_playback_controls_rewind_multiplier = 2131952477;
    public static final int lb_playback_controls_shown = 2131952478;
    public static final int lb_playback_controls_shuffle_disable = 2131952479;
    public static final int lb_playback_controls_shuffle_enable = 2131952480;
    public static final int lb_playback_controls_skip_next = 2131952481;
    public static final int lb_playback_controls_skip_previous = 2131952482;
    public static final int lb_playback_controls_thumb_down = 2131952483;
    public static final int lb_playback_controls_thumb_down_outline = 2131952484;
    public static final int lb_playback_controls_thumb_up = 2131952485;
    public static final int lb_playback_controls_thumb_up_outline = 2131952486;
    public static final int lb_playback_time_separator = 2131952487;
    public static final int lb_search_bar_hint = 2131952488;
    public static final int lb_search_bar_hint_speech = 2131952489;
    public static final int lb_search_bar_hint_with_title = 2131952490;
    public static final int lb_search_bar_hint_with_title_speech = 2131952491;
    /**
     * The last two fields break the run. orb_search_action is 2131952786 and
     * status_bar_notification_info_overflow is 2131953044, so the position rule above holds only
     * for the lb_ fields.
     */
    public static final int orb_search_action = 2131952786;
    public static final int status_bar_notification_info_overflow = 2131953044;
}
