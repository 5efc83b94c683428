/*
 * Binds dimension-related names to fixed int ids, with no methods, no mutable state and no call
 * order to respect. Code reads a field and hands the id to whatever resolves it; nothing here
 * turns an id into a size. Each field is a static final int with a literal initializer, so it is a
 * Java constant variable: its value is inlined into every reading class at compile time and may be
 * used as a switch case label.
 */
package app.resource;

/**
 * Dimension resource ids.
 */
public final class DimenResources {
     /**
      * The compat_ ids run contiguously from 0x7f070081 to 0x7f070087, one per field in
      * declaration order.
      */
     public static final int compat_button_inset_horizontal_material = 0x7f070081;
     public static final int compat_button_inset_vertical_material = 0x7f070082;
     public static final int compat_button_padding_horizontal_material = 0x7f070083;
     public static final int compat_button_padding_vertical_material = 0x7f070084;
     public static final int compat_control_corner_material = 0x7f070085;
     public static final int compat_notification_large_icon_max_height = 0x7f070086;
     public static final int compat_notification_large_icon_max_width = 0x7f070087;
     /**
      * The ids jump here from 0x7f070087 to 0x7f0700d6. Arithmetic such as "base id plus index" is
      * valid only inside a contiguous run, never across a jump like this one.
      */
     public static final int fastscroll_default_thickness = 0x7f0700d6;
     public static final int fastscroll_margin = 0x7f0700d7;
     public static final int fastscroll_minimum_range = 0x7f0700d8;
     /**
      * Another jump follows, from 0x7f0700d8 to 0x7f07011c; the three item_touch_helper ids then
      * rise by one each.
      */
     public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f07011c;
     public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f07011d;
     public static final int item_touch_helper_swipe_escape_velocity = 0x7f07011e;
     /**
      * The lb_ run starts at 0x7f070120, one past the unused 0x7f07011f, and continues without a
      * gap through lb_vertical_grid_padding_bottom at 0x7f07020d. That span is 0x20d - 0x120 =
      * 0xed = 237 steps, matching the 237 fields after this one in the run.
      */
     public static final int lb_action_1_line_height = 0x7f070120;
     public static final int lb_action_2_lines_height = 0x7f070121;
     public static final int lb_action_button_corner_radius = 0x7f070122;
     public static final int lb_action_icon_margin = 0x7f070123;
     public static final int lb_action_padding_horizontal = 0x7f070124;
     public static final int lb_action_text_size = 0x7f070125;
     public static final int lb_action_with_icon_padding_end = 0x7f070126;
     public static final int lb_action_with_icon_padding_start = 0x7f070127;
     public static final int lb_basic_card_content_text_size = 0x7f070128;
     public static final int lb_basic_card_info_badge_margin = 0x7f070129;
     public static final int lb_basic_card_info_badge_size = 0x7f07012a;
     public static final int lb_basic_card_info_height = 0x7f07012b;
     public static final int lb_basic_card_info_height_no_content = 0x7f07012c;
     public static final int lb_basic_card_info_padding_bottom = 0x7f07012d;
     public static final int lb_basic_card_info_padding_horizontal = 0x7f07012e;
     public static final int lb_basic_card_info_padding_top = 0x7f07012f;
     public static final int lb_basic_card_info_text_margin = 0x7f070130;
     public static final int lb_basic_card_main_height = 0x7f070131;
     public static final int lb_basic_card_main_width = 0x7f070132;
     public static final int lb_basic_card_title_text_size = 0x7f070133;
     public static final int lb_browse_expanded_row_no_hovercard_bottom_padding = 0x7f070134;
     public static final int lb_browse_expanded_selected_row_top_padding = 0x7f070135;
     public static final int lb_browse_header_description_text_size = 0x7f070136;
     public static final int lb_browse_header_fading_length = 0x7f070137;
     public static final int lb_browse_header_height = 0x7f070138;
     public static final int lb_browse_header_padding_end = 0x7f070139;
     /**
      * The field holds only an id: reading it gives 0x7f07013a, not a time. The same holds for
      * names below ending in _scale, _alpha, _weight or _z, whose values are ids like all the
      * others.
      */
     public static final int lb_browse_header_select_duration = 0x7f07013a;
     public static final int lb_browse_header_select_scale = 0x7f07013b;
     public static final int lb_browse_header_text_size = 0x7f07013c;
     public static final int lb_browse_headers_vertical_spacing = 0x7f07013d;
     public static final int lb_browse_headers_width = 0x7f07013e;
     public static final int lb_browse_headers_z = 0x7f07013f;
     public static final int lb_browse_item_horizontal_spacing = 0x7f070140;
     public static final int lb_browse_item_vertical_spacing = 0x7f070141;
     public static final int lb_browse_padding_bottom = 0x7f070142;
     public static final int lb_browse_padding_end = 0x7f070143;
     public static final int lb_browse_padding_start = 0x7f070144;
     public static final int lb_browse_padding_top = 0x7f070145;
     public static final int lb_browse_row_hovercard_description_font_size = 0x7f070146;
     public static final int lb_browse_row_hovercard_max_width = 0x7f070147;
     public static final int lb_browse_row_hovercard_title_font_size = 0x7f070148;
     public static final int lb_browse_rows_fading_edge = 0x7f070149;
     public static final int lb_browse_rows_margin_start = 0x7f07014a;
     public static final int lb_browse_rows_margin_top = 0x7f07014b;
     public static final int lb_browse_section_header_text_size = 0x7f07014c;
     public static final int lb_browse_selected_row_top_padding = 0x7f07014d;
     public static final int lb_browse_title_height = 0x7f07014e;
     public static final int lb_browse_title_icon_height = 0x7f07014f;
     public static final int lb_browse_title_icon_max_width = 0x7f070150;
     public static final int lb_browse_title_text_size = 0x7f070151;
     /**
      * Inside the lb_ run, an id equals 0x7f070120 plus the field's distance from
      * lb_action_1_line_height. For this field that distance is 50, and 0x7f070120 + 50 =
      * 0x7f070152, which is its literal.
      */
     public static final int lb_control_button_diameter = 0x7f070152;
     public static final int lb_control_button_height = 0x7f070153;
     public static final int lb_control_button_secondary_diameter = 0x7f070154;
     public static final int lb_control_button_secondary_height = 0x7f070155;
     public static final int lb_control_button_text_size = 0x7f070156;
     public static final int lb_control_icon_height = 0x7f070157;
     public static final int lb_control_icon_width = 0x7f070158;
     /**
      * The lb_ ids are consecutive, so no free value exists anywhere inside the run. A new field
      * placed here would have to reuse an existing id, and two fields with the same id cannot be
      * told apart by comparing ids; a switch using both as case labels would fail to compile.
      */
     public static final int lb_details_cover_drawable_parallax_movement = 0x7f070159;
     public static final int lb_details_description_body_line_spacing = 0x7f07015a;
     public static final int lb_details_description_body_text_size = 0x7f07015b;
     public static final int lb_details_description_subtitle_text_size = 0x7f07015c;
     public static final int lb_details_description_title_baseline = 0x7f07015d;
     public static final int lb_details_description_title_line_spacing = 0x7f07015e;
     public static final int lb_details_description_title_padding_adjust_bottom = 0x7f07015f;
     public static final int lb_details_description_title_padding_adjust_top = 0x7f070160;
     public static final int lb_details_description_title_resized_text_size = 0x7f070161;
     public static final int lb_details_description_title_text_size = 0x7f070162;
     public static final int lb_details_description_under_subtitle_baseline_margin = 0x7f070163;
     public static final int lb_details_description_under_title_baseline_margin = 0x7f070164;
     public static final int lb_details_overview_action_items_spacing = 0x7f070165;
     public static final int lb_details_overview_action_select_duration = 0x7f070166;
     public static final int lb_details_overview_actions_fade_size = 0x7f070167;
     public static final int lb_details_overview_actions_height = 0x7f070168;
     public static final int lb_details_overview_actions_padding_end = 0x7f070169;
     public static final int lb_details_overview_actions_padding_start = 0x7f07016a;
     public static final int lb_details_overview_description_margin_bottom = 0x7f07016b;
     public static final int lb_details_overview_description_margin_end = 0x7f07016c;
     public static final int lb_details_overview_description_margin_start = 0x7f07016d;
     public static final int lb_details_overview_description_margin_top = 0x7f07016e;
     public static final int lb_details_overview_height_large = 0x7f07016f;
     public static final int lb_details_overview_height_small = 0x7f070170;
     public static final int lb_details_overview_image_margin_horizontal = 0x7f070171;
     public static final int lb_details_overview_image_margin_vertical = 0x7f070172;
     public static final int lb_details_overview_margin_bottom = 0x7f070173;
     public static final int lb_details_overview_margin_end = 0x7f070174;
     public static final int lb_details_overview_margin_start = 0x7f070175;
     /**
      * The same rule gives 0x7f070120 + 86 = 0x7f070176, since this field is 86 places after the
      * start of the run.
      */
     public static final int lb_details_overview_z = 0x7f070176;
     public static final int lb_details_rows_align_top = 0x7f070177;
     public static final int lb_details_v2_actions_height = 0x7f070178;
     public static final int lb_details_v2_align_pos_for_actions = 0x7f070179;
     public static final int lb_details_v2_align_pos_for_description = 0x7f07017a;
     public static final int lb_details_v2_blank_height = 0x7f07017b;
     public static final int lb_details_v2_card_height = 0x7f07017c;
     public static final int lb_details_v2_description_margin_end = 0x7f07017d;
     public static final int lb_details_v2_description_margin_start = 0x7f07017e;
     public static final int lb_details_v2_description_margin_top = 0x7f07017f;
     public static final int lb_details_v2_left = 0x7f070180;
     public static final int lb_details_v2_logo_margin_start = 0x7f070181;
     public static final int lb_details_v2_logo_max_height = 0x7f070182;
     public static final int lb_details_v2_logo_max_width = 0x7f070183;
     public static final int lb_error_image_max_height = 0x7f070184;
     public static final int lb_error_message_max_width = 0x7f070185;
     public static final int lb_error_message_text_size = 0x7f070186;
     public static final int lb_error_under_image_baseline_margin = 0x7f070187;
     public static final int lb_error_under_message_baseline_margin = 0x7f070188;
     /**
      * Every literal here starts with 0x7f07 and stays below 0x80000000. So each value is a
      * positive int, and none collides with an id in ColorResources, whose literals all start with
      * 0x7f06.
      */
     public static final int lb_guidedactions_elevation = 0x7f070189;
     public static final int lb_guidedactions_item_bottom_padding = 0x7f07018a;
     public static final int lb_guidedactions_item_checkmark_diameter = 0x7f07018b;
     public static final int lb_guidedactions_item_delimiter_padding = 0x7f07018c;
     public static final int lb_guidedactions_item_description_font_size = 0x7f07018d;
     public static final int lb_guidedactions_item_disabled_chevron_alpha = 0x7f07018e;
     public static final int lb_guidedactions_item_disabled_description_text_alpha = 0x7f07018f;
     public static final int lb_guidedactions_item_disabled_text_alpha = 0x7f070190;
     public static final int lb_guidedactions_item_enabled_chevron_alpha = 0x7f070191;
     public static final int lb_guidedactions_item_end_padding = 0x7f070192;
     public static final int lb_guidedactions_item_icon_height = 0x7f070193;
     public static final int lb_guidedactions_item_icon_width = 0x7f070194;
     public static final int lb_guidedactions_item_space_between_title_and_description = 0x7f070195;
     public static final int lb_guidedactions_item_start_padding = 0x7f070196;
     public static final int lb_guidedactions_item_text_width = 0x7f070197;
     public static final int lb_guidedactions_item_text_width_no_icon = 0x7f070198;
     public static final int lb_guidedactions_item_title_font_size = 0x7f070199;
     public static final int lb_guidedactions_item_top_padding = 0x7f07019a;
     public static final int lb_guidedactions_item_unselected_description_text_alpha = 0x7f07019b;
     public static final int lb_guidedactions_item_unselected_text_alpha = 0x7f07019c;
     public static final int lb_guidedactions_list_padding_end = 0x7f07019d;
     public static final int lb_guidedactions_list_padding_start = 0x7f07019e;
     public static final int lb_guidedactions_list_vertical_spacing = 0x7f07019f;
     public static final int lb_guidedactions_section_shadow_width = 0x7f0701a0;
     public static final int lb_guidedactions_sublist_bottom_margin = 0x7f0701a1;
     public static final int lb_guidedactions_sublist_padding_bottom = 0x7f0701a2;
     public static final int lb_guidedactions_sublist_padding_top = 0x7f0701a3;
     public static final int lb_guidedactions_vertical_padding = 0x7f0701a4;
     public static final int lb_guidedactions_width_weight = 0x7f0701a5;
     public static final int lb_guidedactions_width_weight_two_panels = 0x7f0701a6;
     public static final int lb_guidedbuttonactions_width_weight = 0x7f0701a7;
     public static final int lb_guidedstep_height_weight = 0x7f0701a8;
     public static final int lb_guidedstep_height_weight_translucent = 0x7f0701a9;
     public static final int lb_guidedstep_keyline = 0x7f0701aa;
     public static final int lb_guidedstep_slide_ime_distance = 0x7f0701ab;
     /**
      * Worked check in the middle of the run: this field is 140 places after
      * lb_action_1_line_height, and 0x7f070120 + 140 = 0x7f070120 + 0x8c = 0x7f0701ac.
      */
     public static final int lb_list_row_height = 0x7f0701ac;
     public static final int lb_material_shadow_details_z = 0x7f0701ad;
     public static final int lb_material_shadow_focused_z = 0x7f0701ae;
     public static final int lb_material_shadow_normal_z = 0x7f0701af;
     public static final int lb_onboarding_content_margin_bottom = 0x7f0701b0;
     public static final int lb_onboarding_content_margin_top = 0x7f0701b1;
     public static final int lb_onboarding_content_width = 0x7f0701b2;
     public static final int lb_onboarding_header_height = 0x7f0701b3;
     public static final int lb_onboarding_header_margin_top = 0x7f0701b4;
     public static final int lb_onboarding_navigation_height = 0x7f0701b5;
     public static final int lb_onboarding_start_button_height = 0x7f0701b6;
     public static final int lb_onboarding_start_button_margin_bottom = 0x7f0701b7;
     public static final int lb_onboarding_start_button_translation_offset = 0x7f0701b8;
     public static final int lb_page_indicator_arrow_gap = 0x7f0701b9;
     public static final int lb_page_indicator_arrow_radius = 0x7f0701ba;
     public static final int lb_page_indicator_arrow_shadow_offset = 0x7f0701bb;
     public static final int lb_page_indicator_arrow_shadow_radius = 0x7f0701bc;
     public static final int lb_page_indicator_dot_gap = 0x7f0701bd;
     public static final int lb_page_indicator_dot_radius = 0x7f0701be;
     /**
      * The lb_playback_ fields continue the same run without a break. For example,
      * lb_playback_controls_card_height at 0x7f0701bf directly follows
      * lb_page_indicator_dot_radius at 0x7f0701be.
      */
     public static final int lb_playback_controls_card_height = 0x7f0701bf;
     public static final int lb_playback_controls_child_margin_bigger = 0x7f0701c0;
     public static final int lb_playback_controls_child_margin_biggest = 0x7f0701c1;
     public static final int lb_playback_controls_child_margin_default = 0x7f0701c2;
     public static final int lb_playback_controls_margin_bottom = 0x7f0701c3;
     public static final int lb_playback_controls_margin_end = 0x7f0701c4;
     public static final int lb_playback_controls_margin_start = 0x7f0701c5;
     public static final int lb_playback_controls_padding_bottom = 0x7f0701c6;
     public static final int lb_playback_controls_time_text_size = 0x7f0701c7;
     public static final int lb_playback_controls_z = 0x7f0701c8;
     public static final int lb_playback_current_time_margin_start = 0x7f0701c9;
     public static final int lb_playback_description_margin_end = 0x7f0701ca;
     public static final int lb_playback_description_margin_start = 0x7f0701cb;
     public static final int lb_playback_description_margin_top = 0x7f0701cc;
     public static final int lb_playback_major_fade_translate_y = 0x7f0701cd;
     public static final int lb_playback_media_item_radio_icon_size = 0x7f0701ce;
     public static final int lb_playback_media_radio_width_with_padding = 0x7f0701cf;
     public static final int lb_playback_media_row_details_selector_width = 0x7f0701d0;
     public static final int lb_playback_media_row_horizontal_padding = 0x7f0701d1;
     public static final int lb_playback_media_row_radio_selector_width = 0x7f0701d2;
     public static final int lb_playback_media_row_selector_round_rect_radius = 0x7f0701d3;
     public static final int lb_playback_media_row_separator_height = 0x7f0701d4;
     public static final int lb_playback_minor_fade_translate_y = 0x7f0701d5;
     public static final int lb_playback_now_playing_bar_height = 0x7f0701d6;
     public static final int lb_playback_now_playing_bar_left_margin = 0x7f0701d7;
     public static final int lb_playback_now_playing_bar_margin = 0x7f0701d8;
     public static final int lb_playback_now_playing_bar_top_margin = 0x7f0701d9;
     public static final int lb_playback_now_playing_bar_width = 0x7f0701da;
     public static final int lb_playback_now_playing_view_size = 0x7f0701db;
     public static final int lb_playback_other_rows_center_to_bottom = 0x7f0701dc;
     public static final int lb_playback_play_icon_size = 0x7f0701dd;
     public static final int lb_playback_time_padding_top = 0x7f0701de;
     public static final int lb_playback_total_time_margin_end = 0x7f0701df;
     public static final int lb_playback_transport_control_info_margin_bottom = 0x7f0701e0;
     public static final int lb_playback_transport_control_row_padding_bottom = 0x7f0701e1;
     public static final int lb_playback_transport_controlbar_margin_start = 0x7f0701e2;
     public static final int lb_playback_transport_hero_thumbs_height = 0x7f0701e3;
     public static final int lb_playback_transport_hero_thumbs_width = 0x7f0701e4;
     public static final int lb_playback_transport_image_height = 0x7f0701e5;
     public static final int lb_playback_transport_image_margin_end = 0x7f0701e6;
     /**
      * Checking near the end of the run: 199 places after the start gives 0x7f070120 + 0xc7 =
      * 0x7f0701e7, the literal on this field.
      */
     public static final int lb_playback_transport_progressbar_active_bar_height = 0x7f0701e7;
     public static final int lb_playback_transport_progressbar_active_radius = 0x7f0701e8;
     public static final int lb_playback_transport_progressbar_bar_height = 0x7f0701e9;
     public static final int lb_playback_transport_progressbar_height = 0x7f0701ea;
     public static final int lb_playback_transport_thumbs_bottom_margin = 0x7f0701eb;
     public static final int lb_playback_transport_thumbs_height = 0x7f0701ec;
     public static final int lb_playback_transport_thumbs_margin = 0x7f0701ed;
     public static final int lb_playback_transport_thumbs_width = 0x7f0701ee;
     public static final int lb_playback_transport_time_margin = 0x7f0701ef;
     public static final int lb_playback_transport_time_margin_top = 0x7f0701f0;
     /**
      * This field is 209 places into the run, and 0x7f070120 + 0xd1 = 0x7f0701f1 matches. The
      * offset rule still holds this far down, so any edit inside the run that breaks it changes
      * the numbering of neighbouring fields.
      */
     public static final int lb_rounded_rect_corner_radius = 0x7f0701f1;
     public static final int lb_search_bar_edit_text_margin_start = 0x7f0701f2;
     public static final int lb_search_bar_height = 0x7f0701f3;
     public static final int lb_search_bar_hint_margin_start = 0x7f0701f4;
     public static final int lb_search_bar_icon_height = 0x7f0701f5;
     public static final int lb_search_bar_icon_margin_start = 0x7f0701f6;
     public static final int lb_search_bar_icon_width = 0x7f0701f7;
     public static final int lb_search_bar_inner_margin_bottom = 0x7f0701f8;
     public static final int lb_search_bar_inner_margin_top = 0x7f0701f9;
     public static final int lb_search_bar_items_height = 0x7f0701fa;
     public static final int lb_search_bar_items_layout_margin_top = 0x7f0701fb;
     public static final int lb_search_bar_items_margin_start = 0x7f0701fc;
     public static final int lb_search_bar_items_width = 0x7f0701fd;
     public static final int lb_search_bar_padding_start = 0x7f0701fe;
     public static final int lb_search_bar_padding_top = 0x7f0701ff;
     public static final int lb_search_bar_speech_orb_margin_start = 0x7f070200;
     public static final int lb_search_bar_speech_orb_size = 0x7f070201;
     public static final int lb_search_bar_text_size = 0x7f070202;
     public static final int lb_search_bar_unfocused_text_size = 0x7f070203;
     public static final int lb_search_browse_row_padding_start = 0x7f070204;
     public static final int lb_search_browse_rows_align_top = 0x7f070205;
     public static final int lb_search_orb_focused_z = 0x7f070206;
     public static final int lb_search_orb_margin_bottom = 0x7f070207;
     public static final int lb_search_orb_margin_end = 0x7f070208;
     public static final int lb_search_orb_margin_start = 0x7f070209;
     public static final int lb_search_orb_margin_top = 0x7f07020a;
     public static final int lb_search_orb_size = 0x7f07020b;
     public static final int lb_search_orb_unfocused_z = 0x7f07020c;
     /**
      * This is the last id of the lb_ run. The next field jumps to 0x7f07026e, so offsets computed
      * from lb_action_1_line_height stop being valid after this point.
      */
     public static final int lb_vertical_grid_padding_bottom = 0x7f07020d;
     /**
      * The notification_ ids rise by one from here up to notification_subtext_size at 0x7f07027a,
      * which is 12 steps over the 12 following fields.
      */
     public static final int notification_action_icon_size = 0x7f07026e;
     public static final int notification_action_text_size = 0x7f07026f;
     public static final int notification_big_circle_margin = 0x7f070270;
     public static final int notification_content_margin_start = 0x7f070271;
     public static final int notification_large_icon_height = 0x7f070272;
     public static final int notification_large_icon_width = 0x7f070273;
     public static final int notification_main_column_padding_top = 0x7f070274;
     public static final int notification_media_narrow_margin = 0x7f070275;
     public static final int notification_right_icon_size = 0x7f070276;
     public static final int notification_right_side_padding_top = 0x7f070277;
     public static final int notification_small_icon_background_padding = 0x7f070278;
     public static final int notification_small_icon_size_as_large = 0x7f070279;
     public static final int notification_subtext_size = 0x7f07027a;
     /**
      * This id is 0x7f07027c, two above notification_subtext_size, so 0x7f07027b belongs to no
      * field in this class. notification_top_pad_large_text then follows at 0x7f07027d.
      */
     public static final int notification_top_pad = 0x7f07027c;
     public static final int notification_top_pad_large_text = 0x7f07027d;
     /**
      * After another jump, the picker_ ids take four consecutive values from 0x7f070287 through
      * 0x7f07028a.
      */
     public static final int picker_column_horizontal_padding = 0x7f070287;
     public static final int picker_item_height = 0x7f070288;
     public static final int picker_item_spacing = 0x7f070289;
     public static final int picker_separator_horizontal_padding = 0x7f07028a;
     /**
      * The subtitle_ ids are the highest in the class, four consecutive values from 0x7f0702ba to
      * 0x7f0702bd. Values rise with declaration order for every field in this class, so checking
      * that a literal is unique only requires comparing it with its immediate neighbours.
      */
     public static final int subtitle_corner_radius = 0x7f0702ba;
     public static final int subtitle_outline_width = 0x7f0702bb;
     public static final int subtitle_shadow_offset = 0x7f0702bc;
     public static final int subtitle_shadow_radius = 0x7f0702bd;
}
