/*
 * Gives each drawable name a fixed int identifier, so other code can pass a named field wherever
 * such an identifier is expected instead of a bare number. All of the data sits in static final
 * int fields of one class. There are no methods, no lookup table and no way to go from a number
 * back to a name. Most fields are compile-time constants, whose values are copied into every class
 * that reads them. Four are blank finals filled in by the static initializer at the end, so those
 * four are read at run time, after this class has been initialized. Values rise strictly in
 * declaration order, so no two fields share a value, but the sequence has gaps, so a field's
 * position cannot be worked out from its number.
 */
package app.res;

/**
 * Holds only static fields. Because a field with a literal initializer is a constant variable, its
 * value is compiled into each class that uses it. Changing such a number here therefore reaches
 * other classes only once they are recompiled too. The four fields assigned in the static block
 * are the exception: they are looked up through this class at run time.
 */
public final class DrawableIds {
    /**
     * The abc_ fields run from 2131232011 up to 2131232096. Within each unbroken run, every field
     * is exactly one above the field declared before it. The run breaks only at 2131232015 and
     * 2131232021, which no field in this class holds.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131232011;
    public static final int abc_action_bar_item_background_material = 2131232012;
    public static final int abc_btn_borderless_material = 2131232013;
    public static final int abc_btn_check_material = 2131232014;
    /**
     * The name suffixes 000 and 015 differ by 15, but the values 2131232016 and 2131232017 differ
     * by 1. The suffix is therefore not an offset that can be added to anything. The value
     * 2131232015, between abc_btn_check_material and this field, belongs to no field.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131232016;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131232017;
    public static final int abc_btn_colored_material = 2131232018;
    public static final int abc_btn_default_mtrl_shape = 2131232019;
    public static final int abc_btn_radio_material = 2131232020;
    /**
     * Same shape as the check pair above. 2131232021 is skipped after abc_btn_radio_material, and
     * the 000 and 015 fields take the next two consecutive values.
     */
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131232022;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131232023;
    /**
     * The suffixes 00001 and 00012 are far apart, but the values are consecutive (2131232024 and
     * 2131232025), like the check and radio pairs.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131232024;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131232025;
    public static final int abc_cab_background_internal_bg = 2131232026;
    public static final int abc_cab_background_top_material = 2131232027;
    public static final int abc_cab_background_top_mtrl_alpha = 2131232028;
    public static final int abc_control_background_material = 2131232029;
    public static final int abc_dialog_material_background = 2131232030;
    public static final int abc_edit_text_material = 2131232031;
    public static final int abc_ic_ab_back_material = 2131232032;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131232033;
    public static final int abc_ic_clear_material = 2131232034;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131232035;
    public static final int abc_ic_go_search_api_material = 2131232036;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131232037;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131232038;
    public static final int abc_ic_menu_overflow_material = 2131232039;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131232040;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131232041;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131232042;
    public static final int abc_ic_search_api_material = 2131232043;
    public static final int abc_ic_star_black_16dp = 2131232044;
    public static final int abc_ic_star_black_36dp = 2131232045;
    public static final int abc_ic_star_black_48dp = 2131232046;
    public static final int abc_ic_star_half_black_16dp = 2131232047;
    public static final int abc_ic_star_half_black_36dp = 2131232048;
    public static final int abc_ic_star_half_black_48dp = 2131232049;
    public static final int abc_ic_voice_search_api_material = 2131232050;
    public static final int abc_item_background_holo_dark = 2131232051;
    public static final int abc_item_background_holo_light = 2131232052;
    public static final int abc_list_divider_material = 2131232053;
    public static final int abc_list_divider_mtrl_alpha = 2131232054;
    public static final int abc_list_focused_holo = 2131232055;
    public static final int abc_list_longpressed_holo = 2131232056;
    /**
     * Each dark/light pair here is adjacent with dark first, so light is dark plus one. For
     * example, pressed_holo_dark is 2131232057 and pressed_holo_light is 2131232058. The focused
     * and longpressed fields just above have no such partner.
     */
    public static final int abc_list_pressed_holo_dark = 2131232057;
    public static final int abc_list_pressed_holo_light = 2131232058;
    public static final int abc_list_selector_background_transition_holo_dark = 2131232059;
    public static final int abc_list_selector_background_transition_holo_light = 2131232060;
    public static final int abc_list_selector_disabled_holo_dark = 2131232061;
    public static final int abc_list_selector_disabled_holo_light = 2131232062;
    public static final int abc_list_selector_holo_dark = 2131232063;
    public static final int abc_list_selector_holo_light = 2131232064;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131232065;
    public static final int abc_popup_background_mtrl_mult = 2131232066;
    public static final int abc_ratingbar_indicator_material = 2131232067;
    public static final int abc_ratingbar_material = 2131232068;
    public static final int abc_ratingbar_small_material = 2131232069;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131232070;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131232071;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131232072;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131232073;
    public static final int abc_scrubber_track_mtrl_alpha = 2131232074;
    public static final int abc_seekbar_thumb_material = 2131232075;
    public static final int abc_seekbar_tick_mark_material = 2131232076;
    public static final int abc_seekbar_track_material = 2131232077;
    public static final int abc_spinner_mtrl_am_alpha = 2131232078;
    public static final int abc_spinner_textfield_background_material = 2131232079;
    public static final int abc_switch_thumb_material = 2131232080;
    public static final int abc_switch_track_mtrl_alpha = 2131232081;
    public static final int abc_tab_indicator_material = 2131232082;
    public static final int abc_tab_indicator_mtrl_alpha = 2131232083;
    public static final int abc_text_cursor_material = 2131232084;
    /**
     * Left, middle and right handles each come as a dark then light pair. Together they fill six
     * consecutive values, 2131232085 through 2131232090.
     */
    public static final int abc_text_select_handle_left_mtrl_dark = 2131232085;
    public static final int abc_text_select_handle_left_mtrl_light = 2131232086;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131232087;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131232088;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131232089;
    public static final int abc_text_select_handle_right_mtrl_light = 2131232090;
    public static final int abc_textfield_activated_mtrl_alpha = 2131232091;
    public static final int abc_textfield_default_mtrl_alpha = 2131232092;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131232093;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131232094;
    public static final int abc_textfield_search_material = 2131232095;
    public static final int abc_vector_test = 2131232096;
    /**
     * The abc_ run ends at 2131232096, and this field jumps to 2131232916. No field in this class
     * holds any of the 819 values in between.
     */
    public static final int ic_audiotrack_dark = 2131232916;
    public static final int ic_audiotrack_light = 2131232917;
    public static final int ic_checked_checkbox = 2131232951;
    public static final int ic_dialog_close_dark = 2131232982;
    public static final int ic_dialog_close_light = 2131232983;
    /**
     * Sixteen frames, numbered 00 to 15, sit on consecutive values starting at 2131233004. Frame n
     * is therefore 2131233004 + n; for example, n = 10 gives 2131233014. No array groups these
     * fields, so code that walks through the frames has to name each field or rely on this
     * spacing.
     */
    public static final int ic_group_collapse_00 = 2131233004;
    public static final int ic_group_collapse_01 = 2131233005;
    public static final int ic_group_collapse_02 = 2131233006;
    public static final int ic_group_collapse_03 = 2131233007;
    public static final int ic_group_collapse_04 = 2131233008;
    public static final int ic_group_collapse_05 = 2131233009;
    public static final int ic_group_collapse_06 = 2131233010;
    public static final int ic_group_collapse_07 = 2131233011;
    public static final int ic_group_collapse_08 = 2131233012;
    public static final int ic_group_collapse_09 = 2131233013;
    public static final int ic_group_collapse_10 = 2131233014;
    public static final int ic_group_collapse_11 = 2131233015;
    public static final int ic_group_collapse_12 = 2131233016;
    public static final int ic_group_collapse_13 = 2131233017;
    public static final int ic_group_collapse_14 = 2131233018;
    public static final int ic_group_collapse_15 = 2131233019;
    /**
     * The expand frames begin right after the last collapse frame: 2131233019 plus one is
     * 2131233020. Frame n is 2131233020 + n; for example, expand_07 is 2131233027 and expand_15 is
     * 2131233035.
     */
    public static final int ic_group_expand_00 = 2131233020;
    public static final int ic_group_expand_01 = 2131233021;
    public static final int ic_group_expand_02 = 2131233022;
    public static final int ic_group_expand_03 = 2131233023;
    public static final int ic_group_expand_04 = 2131233024;
    public static final int ic_group_expand_05 = 2131233025;
    public static final int ic_group_expand_06 = 2131233026;
    public static final int ic_group_expand_07 = 2131233027;
    public static final int ic_group_expand_08 = 2131233028;
    public static final int ic_group_expand_09 = 2131233029;
    public static final int ic_group_expand_10 = 2131233030;
    public static final int ic_group_expand_11 = 2131233031;
    public static final int ic_group_expand_12 = 2131233032;
    public static final int ic_group_expand_13 = 2131233033;
    public static final int ic_group_expand_14 = 2131233034;
    public static final int ic_group_expand_15 = 2131233035;
    /**
     * Pause, play and stop each come as a dark then light pair on six consecutive values,
     * 2131233093 to 2131233098. The next value used is 2131233108.
     */
    public static final int ic_media_pause_dark = 2131233093;
    public static final int ic_media_pause_light = 2131233094;
    public static final int ic_media_play_dark = 2131233095;
    public static final int ic_media_play_light = 2131233096;
    public static final int ic_media_stop_dark = 2131233097;
    public static final int ic_media_stop_light = 2131233098;
    /**
     * Frames 00 through 30 give 31 frames, each with a dark and a light field, which is 62 fields
     * in all, spanning 2131233108 to 2131233169. Frame NN dark is 2131233108 + 2 × NN, and light
     * is one more. For example, NN = 12 gives 2131233132 for dark and 2131233133 for light.
     */
    public static final int ic_mr_button_connected_00_dark = 2131233108;
    public static final int ic_mr_button_connected_00_light = 2131233109;
    public static final int ic_mr_button_connected_01_dark = 2131233110;
    public static final int ic_mr_button_connected_01_light = 2131233111;
    public static final int ic_mr_button_connected_02_dark = 2131233112;
    public static final int ic_mr_button_connected_02_light = 2131233113;
    public static final int ic_mr_button_connected_03_dark = 2131233114;
    public static final int ic_mr_button_connected_03_light = 2131233115;
    public static final int ic_mr_button_connected_04_dark = 2131233116;
    public static final int ic_mr_button_connected_04_light = 2131233117;
    public static final int ic_mr_button_connected_05_dark = 2131233118;
    public static final int ic_mr_button_connected_05_light = 2131233119;
    public static final int ic_mr_button_connected_06_dark = 2131233120;
    public static final int ic_mr_button_connected_06_light = 2131233121;
    public static final int ic_mr_button_connected_07_dark = 2131233122;
    public static final int ic_mr_button_connected_07_light = 2131233123;
    public static final int ic_mr_button_connected_08_dark = 2131233124;
    public static final int ic_mr_button_connected_08_light = 2131233125;
    public static final int ic_mr_button_connected_09_dark = 2131233126;
    public static final int ic_mr_button_connected_09_light = 2131233127;
    public static final int ic_mr_button_connected_10_dark = 2131233128;
    public static final int ic_mr_button_connected_10_light = 2131233129;
    public static final int ic_mr_button_connected_11_dark = 2131233130;
    public static final int ic_mr_button_connected_11_light = 2131233131;
    public static final int ic_mr_button_connected_12_dark = 2131233132;
    public static final int ic_mr_button_connected_12_light = 2131233133;
    public static final int ic_mr_button_connected_13_dark = 2131233134;
    public static final int ic_mr_button_connected_13_light = 2131233135;
    public static final int ic_mr_button_connected_14_dark = 2131233136;
    public static final int ic_mr_button_connected_14_light = 2131233137;
    public static final int ic_mr_button_connected_15_dark = 2131233138;
    public static final int ic_mr_button_connected_15_light = 2131233139;
    public static final int ic_mr_button_connected_16_dark = 2131233140;
    public static final int ic_mr_button_connected_16_light = 2131233141;
    public static final int ic_mr_button_connected_17_dark = 2131233142;
    public static final int ic_mr_button_connected_17_light = 2131233143;
    public static final int ic_mr_button_connected_18_dark = 2131233144;
    public static final int ic_mr_button_connected_18_light = 2131233145;
    public static final int ic_mr_button_connected_19_dark = 2131233146;
    public static final int ic_mr_button_connected_19_light = 2131233147;
    public static final int ic_mr_button_connected_20_dark = 2131233148;
    public static final int ic_mr_button_connected_20_light = 2131233149;
    public static final int ic_mr_button_connected_21_dark = 2131233150;
    public static final int ic_mr_button_connected_21_light = 2131233151;
    public static final int ic_mr_button_connected_22_dark = 2131233152;
    public static final int ic_mr_button_connected_22_light = 2131233153;
    public static final int ic_mr_button_connected_23_dark = 2131233154;
    public static final int ic_mr_button_connected_23_light = 2131233155;
    public static final int ic_mr_button_connected_24_dark = 2131233156;
    public static final int ic_mr_button_connected_24_light = 2131233157;
    public static final int ic_mr_button_connected_25_dark = 2131233158;
    public static final int ic_mr_button_connected_25_light = 2131233159;
    public static final int ic_mr_button_connected_26_dark = 2131233160;
    public static final int ic_mr_button_connected_26_light = 2131233161;
    public static final int ic_mr_button_connected_27_dark = 2131233162;
    public static final int ic_mr_button_connected_27_light = 2131233163;
    public static final int ic_mr_button_connected_28_dark = 2131233164;
    public static final int ic_mr_button_connected_28_light = 2131233165;
    public static final int ic_mr_button_connected_29_dark = 2131233166;
    public static final int ic_mr_button_connected_29_light = 2131233167;
    public static final int ic_mr_button_connected_30_dark = 2131233168;
    public static final int ic_mr_button_connected_30_light = 2131233169;
    /**
     * The connecting frames continue straight on from the last connected field. Frame NN dark is
     * 2131233170 + 2 × NN, and light is one more. For example, NN = 30 gives 2131233230 for dark
     * and 2131233231 for light.
     */
    public static final int ic_mr_button_connecting_00_dark = 2131233170;
    public static final int ic_mr_button_connecting_00_light = 2131233171;
    public static final int ic_mr_button_connecting_01_dark = 2131233172;
    public static final int ic_mr_button_connecting_01_light = 2131233173;
    public static final int ic_mr_button_connecting_02_dark = 2131233174;
    public static final int ic_mr_button_connecting_02_light = 2131233175;
    public static final int ic_mr_button_connecting_03_dark = 2131233176;
    public static final int ic_mr_button_connecting_03_light = 2131233177;
    public static final int ic_mr_button_connecting_04_dark = 2131233178;
    public static final int ic_mr_button_connecting_04_light = 2131233179;
    public static final int ic_mr_button_connecting_05_dark = 2131233180;
    public static final int ic_mr_button_connecting_05_light = 2131233181;
    public static final int ic_mr_button_connecting_06_dark = 2131233182;
    public static final int ic_mr_button_connecting_06_light = 2131233183;
    public static final int ic_mr_button_connecting_07_dark = 2131233184;
    public static final int ic_mr_button_connecting_07_light = 2131233185;
    public static final int ic_mr_button_connecting_08_dark = 2131233186;
    public static final int ic_mr_button_connecting_08_light = 2131233187;
    public static final int ic_mr_button_connecting_09_dark = 2131233188;
    public static final int ic_mr_button_connecting_09_light = 2131233189;
    public static final int ic_mr_button_connecting_10_dark = 2131233190;
    public static final int ic_mr_button_connecting_10_light = 2131233191;
    public static final int ic_mr_button_connecting_11_dark = 2131233192;
    public static final int ic_mr_button_connecting_11_light = 2131233193;
    public static final int ic_mr_button_connecting_12_dark = 2131233194;
    public static final int ic_mr_button_connecting_12_light = 2131233195;
    public static final int ic_mr_button_connecting_13_dark = 2131233196;
    public static final int ic_mr_button_connecting_13_light = 2131233197;
    public static final int ic_mr_button_connecting_14_dark = 2131233198;
    public static final int ic_mr_button_connecting_14_light = 2131233199;
    public static final int ic_mr_button_connecting_15_dark = 2131233200;
    public static final int ic_mr_button_connecting_15_light = 2131233201;
    public static final int ic_mr_button_connecting_16_dark = 2131233202;
    public static final int ic_mr_button_connecting_16_light = 2131233203;
    public static final int ic_mr_button_connecting_17_dark = 2131233204;
    public static final int ic_mr_button_connecting_17_light = 2131233205;
    public static final int ic_mr_button_connecting_18_dark = 2131233206;
    public static final int ic_mr_button_connecting_18_light = 2131233207;
    public static final int ic_mr_button_connecting_19_dark = 2131233208;
    public static final int ic_mr_button_connecting_19_light = 2131233209;
    public static final int ic_mr_button_connecting_20_dark = 2131233210;
    public static final int ic_mr_button_connecting_20_light = 2131233211;
    public static final int ic_mr_button_connecting_21_dark = 2131233212;
    public static final int ic_mr_button_connecting_21_light = 2131233213;
    public static final int ic_mr_button_connecting_22_dark = 2131233214;
    public static final int ic_mr_button_connecting_22_light = 2131233215;
    public static final int ic_mr_button_connecting_23_dark = 2131233216;
    public static final int ic_mr_button_connecting_23_light = 2131233217;
    public static final int ic_mr_button_connecting_24_dark = 2131233218;
    public static final int ic_mr_button_connecting_24_light = 2131233219;
    public static final int ic_mr_button_connecting_25_dark = 2131233220;
    public static final int ic_mr_button_connecting_25_light = 2131233221;
    public static final int ic_mr_button_connecting_26_dark = 2131233222;
    public static final int ic_mr_button_connecting_26_light = 2131233223;
    public static final int ic_mr_button_connecting_27_dark = 2131233224;
    public static final int ic_mr_button_connecting_27_light = 2131233225;
    public static final int ic_mr_button_connecting_28_dark = 2131233226;
    public static final int ic_mr_button_connecting_28_light = 2131233227;
    public static final int ic_mr_button_connecting_29_dark = 2131233228;
    public static final int ic_mr_button_connecting_29_light = 2131233229;
    public static final int ic_mr_button_connecting_30_dark = 2131233230;
    public static final int ic_mr_button_connecting_30_light = 2131233231;
    /**
     * The disabled pair follows the connecting frames at 2131233232 and 2131233233, and the
     * disconnected pair takes the next two values.
     */
    public static final int ic_mr_button_disabled_dark = 2131233232;
    public static final int ic_mr_button_disabled_light = 2131233233;
    public static final int ic_mr_button_disconnected_dark = 2131233234;
    public static final int ic_mr_button_disconnected_light = 2131233235;
    /**
     * Unlike its neighbours, this field has no dark or light counterpart. It is followed by a gap
     * up to 2131233339.
     */
    public static final int ic_mr_button_grey = 2131233236;
    public static final int ic_unchecked_checkbox = 2131233339;
    /**
     * This block is not laid out as adjacent dark/light pairs, so light is not always dark plus
     * one. speaker_dark is 2131233349 and speaker_light is 2131233352, with the speaker_group pair
     * (2131233350, 2131233351) between them. mute at 2131233348 and unmute at 2131233355 bracket
     * the whole block.
     */
    public static final int ic_vol_mute = 2131233348;
    public static final int ic_vol_type_speaker_dark = 2131233349;
    public static final int ic_vol_type_speaker_group_dark = 2131233350;
    public static final int ic_vol_type_speaker_group_light = 2131233351;
    public static final int ic_vol_type_speaker_light = 2131233352;
    /**
     * The tv pair is adjacent, dark then light: 2131233353 and 2131233354.
     */
    public static final int ic_vol_type_tv_dark = 2131233353;
    public static final int ic_vol_type_tv_light = 2131233354;
    public static final int ic_vol_unmute = 2131233355;
    /**
     * The connected and connecting pairs come first. After them, each theme has a plain and a
     * _static field: dark 2131233454, dark_static 2131233455, light 2131233456, light_static
     * 2131233457. So mr_button_light is two above mr_button_dark, not one.
     */
    public static final int mr_button_connected_dark = 2131233450;
    public static final int mr_button_connected_light = 2131233451;
    public static final int mr_button_connecting_dark = 2131233452;
    public static final int mr_button_connecting_light = 2131233453;
    public static final int mr_button_dark = 2131233454;
    public static final int mr_button_dark_static = 2131233455;
    public static final int mr_button_light = 2131233456;
    public static final int mr_button_light_static = 2131233457;
    /**
     * This is a blank final with no initializer, so Java requires it to be assigned exactly once
     * in the static initializer below; without that assignment the class does not compile. Because
     * it is not a constant variable, it cannot serve as a switch case label or an annotation
     * value. Reading it from another class first triggers initialization of this class. Its value,
     * 2131233458, still fits the ascending order between mr_button_light_static and
     * mr_cast_group_seekbar_track.
     */
    public static final int mr_cast_checkbox;
    public static final int mr_cast_group_seekbar_track = 2131233459;
    /**
     * A blank final like mr_cast_checkbox. It receives 2131233460, the single value between
     * mr_cast_group_seekbar_track and mr_cast_route_seekbar_track.
     */
    public static final int mr_cast_mute_button;
    public static final int mr_cast_route_seekbar_track = 2131233461;
    public static final int mr_cast_stop = 2131233462;
    public static final int mr_cast_thumb = 2131233463;
    public static final int mr_dialog_close_dark = 2131233464;
    public static final int mr_dialog_close_light = 2131233465;
    public static final int mr_dialog_material_background_dark = 2131233466;
    public static final int mr_dialog_material_background_light = 2131233467;
    /**
     * Both this field and mr_group_expand are blank finals. They receive 2131233468 and
     * 2131233469, the two values between mr_dialog_material_background_light at 2131233467 and
     * mr_media_pause_dark at 2131233470.
     */
    public static final int mr_group_collapse;
    public static final int mr_group_expand;
    /**
     * Pause, play, stop and audiotrack each come as a dark then light pair, on eight consecutive
     * values from 2131233470 to 2131233477.
     */
    public static final int mr_media_pause_dark = 2131233470;
    public static final int mr_media_pause_light = 2131233471;
    public static final int mr_media_play_dark = 2131233472;
    public static final int mr_media_play_light = 2131233473;
    public static final int mr_media_stop_dark = 2131233474;
    public static final int mr_media_stop_light = 2131233475;
    public static final int mr_vol_type_audiotrack_dark = 2131233476;
    public static final int mr_vol_type_audiotrack_light = 2131233477;
    /**
     * After a gap of eight values, the notification fields run from 2131233486 to 2131233498.
     * 2131233494, between notification_icon_background and notification_template_icon_bg, is held
     * by no field.
     */
    public static final int notification_action_background = 2131233486;
    public static final int notification_bg = 2131233487;
    public static final int notification_bg_low = 2131233488;
    public static final int notification_bg_low_normal = 2131233489;
    public static final int notification_bg_low_pressed = 2131233490;
    public static final int notification_bg_normal = 2131233491;
    public static final int notification_bg_normal_pressed = 2131233492;
    public static final int notification_icon_background = 2131233493;
    public static final int notification_template_icon_bg = 2131233495;
    public static final int notification_template_icon_low_bg = 2131233496;
    public static final int notification_tile_bg = 2131233497;
    public static final int notify_panel_notification_icon_bg = 2131233498;
    /**
     * The tooltip pair is dark then light, 2131233549 and 2131233550. These are the highest values
     * in the class.
     */
    public static final int tooltip_frame_dark = 2131233549;
    public static final int tooltip_frame_light = 2131233550;

    static {
        // The static initializer runs once, when the class is initialized, which happens before
        // any outside read of these four fields returns. Each blank final is assigned exactly once
        // here. Removing an assignment or adding a second one stops compilation. Each assigned
        // value fills the gap left at its field's place in the declaration order, so the order of
        // the whole class stays ascending.
        mr_cast_checkbox = 2131233458;
        mr_cast_mute_button = 2131233460;
        // The two group values are adjacent, with collapse one below expand. The ic_group_collapse
        // frames likewise come before the ic_group_expand frames above.
        mr_group_collapse = 2131233468;
        mr_group_expand = 2131233469;
    }
}
