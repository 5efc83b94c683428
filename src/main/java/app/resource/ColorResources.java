/*
 * Maps each color name to a fixed int id, with no methods, no state and no call order involved;
 * callers read a field and pass the id on. Every field is a static final int with a literal
 * initializer, so Java treats it as a constant variable: the compiler copies the value into each
 * class that reads it, and a changed value reaches a caller only after that caller is recompiled.
 */
package app.resource;

/**
 * Color resource ids.
 */
public final class ColorResources {
     /**
      * The ids from here through lb_view_dim_mask_color form one unbroken ascending run, one step
      * per field. For example, lb_grey is 21 fields below this one, and 0x7f0601b2 - 0x7f06019d =
      * 0x15 = 21.
      */
     public static final int lb_action_text_color = 0x7f06019d;
     public static final int lb_background_protection = 0x7f06019e;
     public static final int lb_basic_card_bg_color = 0x7f06019f;
     public static final int lb_basic_card_content_text_color = 0x7f0601a0;
     public static final int lb_basic_card_info_bg_color = 0x7f0601a1;
     public static final int lb_basic_card_title_text_color = 0x7f0601a2;
     public static final int lb_browse_header_color = 0x7f0601a3;
     public static final int lb_browse_header_description_color = 0x7f0601a4;
     public static final int lb_browse_title_color = 0x7f0601a5;
     public static final int lb_control_button_color = 0x7f0601a6;
     public static final int lb_control_button_text = 0x7f0601a7;
     public static final int lb_default_brand_color = 0x7f0601a8;
     public static final int lb_default_brand_color_dark = 0x7f0601a9;
     public static final int lb_default_search_color = 0x7f0601aa;
     public static final int lb_default_search_icon_color = 0x7f0601ab;
     public static final int lb_details_description_body_color = 0x7f0601ac;
     public static final int lb_details_description_color = 0x7f0601ad;
     public static final int lb_details_overview_bg_color = 0x7f0601ae;
     public static final int lb_error_background_color_opaque = 0x7f0601af;
     public static final int lb_error_background_color_translucent = 0x7f0601b0;
     public static final int lb_error_message = 0x7f0601b1;
     public static final int lb_grey = 0x7f0601b2;
     public static final int lb_guidedactions_background = 0x7f0601b3;
     public static final int lb_guidedactions_background_dark = 0x7f0601b4;
     public static final int lb_guidedactions_item_unselected_text_color = 0x7f0601b5;
     public static final int lb_list_item_unselected_text_color = 0x7f0601b6;
     public static final int lb_media_background_color = 0x7f0601b7;
     public static final int lb_page_indicator_arrow_background = 0x7f0601b8;
     public static final int lb_page_indicator_arrow_shadow = 0x7f0601b9;
     public static final int lb_page_indicator_dot = 0x7f0601ba;
     /**
      * Every literal in this class starts with 0x7f06 and stays below 0x80000000. So each id is a
      * positive int, and none can equal an id in DimenResources, whose literals all start with
      * 0x7f07.
      */
     public static final int lb_playback_background_progress_color = 0x7f0601bb;
     public static final int lb_playback_controls_background_dark = 0x7f0601bc;
     public static final int lb_playback_controls_background_light = 0x7f0601bd;
     public static final int lb_playback_controls_time_text_color = 0x7f0601be;
     public static final int lb_playback_icon_highlight_no_theme = 0x7f0601bf;
     public static final int lb_playback_media_row_highlight_color = 0x7f0601c0;
     public static final int lb_playback_media_row_separator_highlight_color = 0x7f0601c1;
     public static final int lb_playback_now_playing_bar_color = 0x7f0601c2;
     public static final int lb_playback_progress_color_no_theme = 0x7f0601c3;
     public static final int lb_playback_progress_secondary_color_no_theme = 0x7f0601c4;
     public static final int lb_playback_secondary_progress_color = 0x7f0601c5;
     public static final int lb_preference_item_category_text_color = 0x7f0601c6;
     public static final int lb_search_bar_hint = 0x7f0601c7;
     public static final int lb_search_bar_hint_speech_mode = 0x7f0601c8;
     public static final int lb_search_bar_text = 0x7f0601c9;
     public static final int lb_search_bar_text_speech_mode = 0x7f0601ca;
     public static final int lb_search_plate_hint_text_color = 0x7f0601cb;
     public static final int lb_speech_orb_not_recording = 0x7f0601cc;
     public static final int lb_speech_orb_not_recording_icon = 0x7f0601cd;
     public static final int lb_speech_orb_not_recording_pulsed = 0x7f0601ce;
     public static final int lb_speech_orb_recording = 0x7f0601cf;
     public static final int lb_tv_white = 0x7f0601d0;
     public static final int lb_view_dim_mask_color = 0x7f0601d1;
     /**
      * After lb_view_dim_mask_color at 0x7f0601d1, the ids jump to 0x7f06021c. Deriving one
      * field's id by adding an offset to another's only works inside the run above, not across
      * this break.
      */
     public static final int notification_action_color_filter = 0x7f06021c;
     public static final int notification_icon_bg_color = 0x7f06021d;
     /**
      * This value skips 0x7f06021e, so even adjacent fields here are not always one apart.
      */
     public static final int notification_material_background_media_default_color = 0x7f06021f;
     /**
      * The remaining ids are spaced unevenly (low bits 0x237, 0x240, 0x246, 0x247), but they still
      * rise in declaration order. Together with the runs above, this means every value in the
      * class is distinct, so any set of these fields can serve as case labels in one switch
      * without a duplicate-label error.
      */
     public static final int primary_text_default_material_dark = 0x7f060237;
     public static final int ripple_material_light = 0x7f060240;
     public static final int secondary_text_default_material_dark = 0x7f060246;
     public static final int secondary_text_default_material_light = 0x7f060247;
}
