/*
 * Declares 348 int constants that give drawable names fixed resource id values. They fall into
 * groups by name prefix: 83 abc_ entries, 245 flag_ entries, 12 notification_ and notify_ entries,
 * and two-field ccp_, fastscroll__, ic_ and tooltip_ sets. Each field is a static final int set
 * from a literal, so it is a compile-time constant: javac copies the number into every class that
 * reads it, and a changed value reaches already-compiled callers only after they are recompiled.
 * Fields are listed in ascending ASCII order of name, and their values rise strictly in that same
 * order, so no two fields share a value. The class has no methods and no mutable state, and
 * callers only read its fields.
 */
package app.res2;

/**
 * Drawable resources
 */
public final class DrawableIds {

    /**
     * The abc_ group runs from 2131232011 to 2131232096, which is 86 possible values for 83
     * fields. The three values 2131232015, 2131232021 and 2131232053 belong to no field, so an id
     * cannot be worked out from its position. For example, abc_btn_check_to_on_mtrl_000 is the
     * fifth field, and 2131232011 + 4 gives 2131232015, yet the field holds 2131232016.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131232011;
    public static final int abc_action_bar_item_background_material = 2131232012;
    public static final int abc_btn_borderless_material = 2131232013;
    public static final int abc_btn_check_material = 2131232014;
    /**
     * The numeric suffixes on this pair differ by 15 (000 and 015), but their values 2131232016
     * and 2131232017 differ by only 1. The suffix cannot be used to compute one id from the other.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131232016;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131232017;
    public static final int abc_btn_colored_material = 2131232018;
    public static final int abc_btn_default_mtrl_shape = 2131232019;
    public static final int abc_btn_radio_material = 2131232020;
    /**
     * This radio pair resumes at 2131232022 after the unassigned 2131232021, which follows
     * abc_btn_radio_material at 2131232020. So the check and radio blocks each have a one-value
     * hole just before their _to_on_ pair.
     */
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131232022;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131232023;
    /**
     * The switch pair has suffixes 00001 and 00012 and takes the consecutive values 2131232024 and
     * 2131232025. Unlike the check and radio pairs above, no value is skipped before it.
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
    /**
     * These six star entries hold the consecutive values 2131232044 to 2131232049. ASCII ordering
     * places all three star_black sizes before the three star_half_black sizes, so the sizes
     * repeat in the order 16, 36, 48 twice rather than pairing by size.
     */
    public static final int abc_ic_star_black_16dp = 2131232044;
    public static final int abc_ic_star_black_36dp = 2131232045;
    public static final int abc_ic_star_black_48dp = 2131232046;
    public static final int abc_ic_star_half_black_16dp = 2131232047;
    public static final int abc_ic_star_half_black_36dp = 2131232048;
    public static final int abc_ic_star_half_black_48dp = 2131232049;
    public static final int abc_ic_voice_search_api_material = 2131232050;
    public static final int abc_item_background_holo_dark = 2131232051;
    public static final int abc_item_background_holo_light = 2131232052;
    /**
     * The value jumps from 2131232052 on the previous line to 2131232054 here, leaving 2131232053
     * unassigned. That is the third and last hole inside the abc_ block.
     */
    public static final int abc_list_divider_mtrl_alpha = 2131232054;
    public static final int abc_list_focused_holo = 2131232055;
    public static final int abc_list_longpressed_holo = 2131232056;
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
    /**
     * The abc_ block ends at 2131232096. The next field, ccp_down_arrow, holds 2131232190, which
     * is 94 higher, so the groups do not sit back to back in the number space.
     */
    public static final int abc_vector_test = 2131232096;
    public static final int ccp_down_arrow = 2131232190;
    public static final int ccp_selectable_bg = 2131232191;
    /**
     * The fastscroll__ names use a double underscore and are referenced exactly as spelled. Their
     * values 2131232314 and 2131232315 are adjacent. The first flag_ value, 2131232319, is four
     * higher.
     */
    public static final int fastscroll__default_bubble = 2131232314;
    public static final int fastscroll__default_handle = 2131232315;
    /**
     * The flag_ group spans 2131232319 to 2131232807, a range of 489 values that holds 245 fields.
     * Roughly every other number is unassigned. For example, flag_afghanistan is 2131232319 and
     * the next field, flag_aland, is 2131232323.
     */
    public static final int flag_afghanistan = 2131232319;
    public static final int flag_aland = 2131232323;
    public static final int flag_albania = 2131232324;
    public static final int flag_algeria = 2131232325;
    public static final int flag_american_samoa = 2131232327;
    public static final int flag_andorra = 2131232328;
    public static final int flag_angola = 2131232329;
    public static final int flag_anguilla = 2131232330;
    public static final int flag_antarctica = 2131232331;
    public static final int flag_antigua_and_barbuda = 2131232332;
    public static final int flag_argentina = 2131232335;
    public static final int flag_armenia = 2131232336;
    public static final int flag_aruba = 2131232337;
    public static final int flag_australia = 2131232341;
    public static final int flag_austria = 2131232342;
    public static final int flag_azerbaijan = 2131232346;
    public static final int flag_bahamas = 2131232348;
    public static final int flag_bahrain = 2131232349;
    public static final int flag_bangladesh = 2131232350;
    public static final int flag_barbados = 2131232351;
    public static final int flag_belarus = 2131232355;
    public static final int flag_belgium = 2131232356;
    public static final int flag_belize = 2131232357;
    public static final int flag_benin = 2131232358;
    public static final int flag_bermuda = 2131232359;
    public static final int flag_bhutan = 2131232363;
    public static final int flag_bolivia = 2131232370;
    public static final int flag_bosnia = 2131232371;
    public static final int flag_botswana = 2131232372;
    public static final int flag_brazil = 2131232374;
    public static final int flag_british_indian_ocean_territory = 2131232375;
    public static final int flag_british_virgin_islands = 2131232376;
    public static final int flag_brunei = 2131232377;
    public static final int flag_bulgaria = 2131232380;
    public static final int flag_burkina_faso = 2131232381;
    public static final int flag_burundi = 2131232382;
    public static final int flag_cambodia = 2131232388;
    public static final int flag_cameroon = 2131232389;
    public static final int flag_canada = 2131232390;
    public static final int flag_cape_verde = 2131232391;
    public static final int flag_cayman_islands = 2131232392;
    public static final int flag_central_african_republic = 2131232395;
    public static final int flag_chad = 2131232399;
    public static final int flag_chile = 2131232400;
    public static final int flag_china = 2131232401;
    public static final int flag_christmas_island = 2131232402;
    public static final int flag_cocos = 2131232409;
    public static final int flag_colombia = 2131232410;
    public static final int flag_comoros = 2131232411;
    public static final int flag_cook_islands = 2131232412;
    public static final int flag_costa_rica = 2131232413;
    public static final int flag_cote_divoire = 2131232414;
    public static final int flag_croatia = 2131232416;
    public static final int flag_cuba = 2131232418;
    public static final int flag_cyprus = 2131232423;
    public static final int flag_czech_republic = 2131232425;
    public static final int flag_democratic_republic_of_the_congo = 2131232427;
    public static final int flag_denmark = 2131232428;
    public static final int flag_djibouti = 2131232430;
    public static final int flag_dominica = 2131232434;
    public static final int flag_dominican_republic = 2131232435;
    public static final int flag_ecuador = 2131232438;
    public static final int flag_egypt = 2131232441;
    public static final int flag_el_salvador = 2131232442;
    public static final int flag_equatorial_guinea = 2131232443;
    public static final int flag_eritrea = 2131232445;
    public static final int flag_estonia = 2131232447;
    public static final int flag_ethiopia = 2131232449;
    public static final int flag_falkland_islands = 2131232451;
    public static final int flag_faroe_islands = 2131232452;
    public static final int flag_fiji = 2131232454;
    public static final int flag_finland = 2131232455;
    public static final int flag_france = 2131232461;
    public static final int flag_french_polynesia = 2131232462;
    public static final int flag_gabon = 2131232464;
    public static final int flag_gambia = 2131232465;
    public static final int flag_georgia = 2131232469;
    public static final int flag_germany = 2131232470;
    public static final int flag_ghana = 2131232474;
    public static final int flag_gibraltar = 2131232476;
    public static final int flag_greece = 2131232483;
    public static final int flag_greenland = 2131232484;
    public static final int flag_grenada = 2131232485;
    public static final int flag_guadeloupe = 2131232489;
    public static final int flag_guam = 2131232490;
    public static final int flag_guatemala = 2131232491;
    public static final int flag_guernsey = 2131232492;
    public static final int flag_guinea = 2131232493;
    public static final int flag_guinea_bissau = 2131232494;
    public static final int flag_guyana = 2131232495;
    public static final int flag_guyane = 2131232496;
    public static final int flag_haiti = 2131232499;
    public static final int flag_honduras = 2131232503;
    public static final int flag_hong_kong = 2131232504;
    public static final int flag_hungary = 2131232508;
    public static final int flag_iceland = 2131232509;
    public static final int flag_india = 2131232515;
    public static final int flag_indonesia = 2131232516;
    public static final int flag_iran = 2131232520;
    public static final int flag_iraq = 2131232521;
    /**
     * flag_iraq (2131232521) and flag_iraq_new (2131232522) are separate fields with adjacent
     * values. Any comparison by value treats them as two distinct drawables.
     */
    public static final int flag_iraq_new = 2131232522;
    public static final int flag_ireland = 2131232523;
    public static final int flag_isleof_man = 2131232525;
    public static final int flag_israel = 2131232526;
    public static final int flag_italy = 2131232528;
    public static final int flag_jamaica = 2131232529;
    public static final int flag_japan = 2131232530;
    public static final int flag_jersey = 2131232532;
    public static final int flag_jordan = 2131232535;
    public static final int flag_kazakhstan = 2131232537;
    public static final int flag_kenya = 2131232539;
    public static final int flag_kiribati = 2131232543;
    public static final int flag_kosovo = 2131232546;
    public static final int flag_kuwait = 2131232549;
    public static final int flag_kyrgyzstan = 2131232552;
    public static final int flag_laos = 2131232555;
    public static final int flag_latvia = 2131232556;
    public static final int flag_lebanon = 2131232559;
    public static final int flag_lesotho = 2131232560;
    public static final int flag_liberia = 2131232563;
    public static final int flag_libya = 2131232564;
    public static final int flag_liechtenstein = 2131232565;
    public static final int flag_lithuania = 2131232566;
    public static final int flag_luxembourg = 2131232572;
    public static final int flag_macao = 2131232576;
    public static final int flag_macedonia = 2131232577;
    public static final int flag_madagascar = 2131232578;
    public static final int flag_malawi = 2131232579;
    public static final int flag_malaysia = 2131232580;
    public static final int flag_maldives = 2131232581;
    public static final int flag_mali = 2131232582;
    public static final int flag_malta = 2131232583;
    public static final int flag_marshall_islands = 2131232584;
    public static final int flag_martinique = 2131232585;
    public static final int flag_mauritania = 2131232586;
    public static final int flag_mauritius = 2131232587;
    public static final int flag_mexico = 2131232591;
    public static final int flag_micronesia = 2131232595;
    public static final int flag_moldova = 2131232601;
    public static final int flag_monaco = 2131232602;
    public static final int flag_mongolia = 2131232603;
    public static final int flag_montserrat = 2131232604;
    public static final int flag_morocco = 2131232605;
    public static final int flag_mozambique = 2131232606;
    public static final int flag_myanmar = 2131232617;
    public static final int flag_namibia = 2131232620;
    public static final int flag_nauru = 2131232621;
    public static final int flag_nepal = 2131232624;
    public static final int flag_netherlands = 2131232625;
    public static final int flag_netherlands_antilles = 2131232626;
    public static final int flag_new_caledonia = 2131232627;
    public static final int flag_new_zealand = 2131232628;
    public static final int flag_nicaragua = 2131232632;
    public static final int flag_niger = 2131232633;
    public static final int flag_nigeria = 2131232634;
    public static final int flag_niue = 2131232635;
    public static final int flag_norfolk_island = 2131232638;
    public static final int flag_north_korea = 2131232639;
    public static final int flag_northern_mariana_islands = 2131232640;
    public static final int flag_norway = 2131232641;
    /**
     * Because this name begins with of_, ASCII order places it between flag_norway (2131232641)
     * and flag_oman (2131232648), not near flag_monaco (2131232602). A search for Montenegro among
     * m names will not find it.
     */
    public static final int flag_of_montenegro = 2131232646;
    public static final int flag_oman = 2131232648;
    public static final int flag_pakistan = 2131232650;
    public static final int flag_palau = 2131232651;
    public static final int flag_palestine = 2131232652;
    public static final int flag_panama = 2131232653;
    public static final int flag_papua_new_guinea = 2131232654;
    public static final int flag_paraguay = 2131232655;
    public static final int flag_peru = 2131232657;
    public static final int flag_philippines = 2131232661;
    public static final int flag_pitcairn_islands = 2131232662;
    public static final int flag_poland = 2131232667;
    public static final int flag_portugal = 2131232668;
    public static final int flag_puerto_rico = 2131232672;
    public static final int flag_qatar = 2131232676;
    public static final int flag_republic_of_the_congo = 2131232678;
    public static final int flag_romania = 2131232680;
    public static final int flag_russian_federation = 2131232683;
    public static final int flag_rwanda = 2131232685;
    public static final int flag_saint_barthelemy = 2131232687;
    public static final int flag_saint_helena = 2131232688;
    public static final int flag_saint_kitts_and_nevis = 2131232689;
    public static final int flag_saint_lucia = 2131232690;
    public static final int flag_saint_martin = 2131232691;
    public static final int flag_saint_pierre = 2131232692;
    public static final int flag_saint_vicent_and_the_grenadines = 2131232693;
    public static final int flag_samoa = 2131232694;
    public static final int flag_san_marino = 2131232695;
    public static final int flag_sao_tome_and_principe = 2131232696;
    public static final int flag_saudi_arabia = 2131232697;
    public static final int flag_senegal = 2131232702;
    public static final int flag_serbia = 2131232703;
    /**
     * flag_serbia (2131232703) and this field (2131232704) are consecutive. A match on the name
     * prefix flag_serbia returns both fields.
     */
    public static final int flag_serbia_and_montenegro = 2131232704;
    public static final int flag_seychelles = 2131232705;
    public static final int flag_sierra_leone = 2131232709;
    public static final int flag_singapore = 2131232710;
    public static final int flag_sint_maarten = 2131232711;
    public static final int flag_slovakia = 2131232715;
    public static final int flag_slovenia = 2131232716;
    public static final int flag_soloman_islands = 2131232720;
    public static final int flag_somalia = 2131232721;
    public static final int flag_south_africa = 2131232722;
    public static final int flag_south_georgia = 2131232723;
    public static final int flag_south_korea = 2131232724;
    public static final int flag_soviet_union = 2131232725;
    public static final int flag_spain = 2131232726;
    public static final int flag_sri_lanka = 2131232728;
    public static final int flag_sudan = 2131232731;
    public static final int flag_suriname = 2131232732;
    public static final int flag_swaziland = 2131232734;
    public static final int flag_sweden = 2131232735;
    public static final int flag_switzerland = 2131232736;
    public static final int flag_syria = 2131232739;
    public static final int flag_taiwan = 2131232741;
    public static final int flag_tajikistan = 2131232742;
    public static final int flag_tanzania = 2131232743;
    public static final int flag_thailand = 2131232749;
    public static final int flag_tibet = 2131232750;
    public static final int flag_timor_leste = 2131232751;
    public static final int flag_togo = 2131232758;
    public static final int flag_tokelau = 2131232759;
    public static final int flag_tonga = 2131232760;
    /**
     * This entry carries no country name, yet it sits inside the flag_ run at 2131232762, between
     * flag_tonga (2131232760) and flag_trinidad_and_tobago (2131232763). Selecting fields by the
     * flag_ prefix therefore includes it.
     */
    public static final int flag_transparent = 2131232762;
    public static final int flag_trinidad_and_tobago = 2131232763;
    public static final int flag_tunisia = 2131232765;
    public static final int flag_turkey = 2131232766;
    public static final int flag_turkmenistan = 2131232767;
    public static final int flag_turks_and_caicos_islands = 2131232768;
    public static final int flag_tuvalu = 2131232769;
    /**
     * Its short name places flag_uae at 2131232774, after flag_tuvalu. It is not next to
     * flag_united_kingdom (2131232779) and flag_united_states_of_america (2131232780).
     */
    public static final int flag_uae = 2131232774;
    public static final int flag_uganda = 2131232776;
    public static final int flag_ukraine = 2131232777;
    public static final int flag_united_kingdom = 2131232779;
    public static final int flag_united_states_of_america = 2131232780;
    public static final int flag_uruguay = 2131232781;
    public static final int flag_us_virgin_islands = 2131232783;
    public static final int flag_uzbekistan = 2131232786;
    public static final int flag_vanuatu = 2131232788;
    public static final int flag_vatican_city = 2131232789;
    public static final int flag_venezuela = 2131232792;
    public static final int flag_vietnam = 2131232795;
    public static final int flag_wallis_and_futuna = 2131232798;
    public static final int flag_yemen = 2131232803;
    public static final int flag_zambia = 2131232806;
    /**
     * flag_zimbabwe at 2131232807 is the highest flag_ value. The next field jumps 114, to
     * 2131232921.
     */
    public static final int flag_zimbabwe = 2131232807;
    /**
     * The two ic_ fields hold 2131232921 and 2131232957, which are 36 apart. They are the only
     * two-field set in this class whose values are not adjacent.
     */
    public static final int ic_backspace_black_24dp = 2131232921;
    public static final int ic_clear_black_24dp = 2131232957;
    /**
     * The notification entries run from 2131233486 to 2131233498, 13 values for 12 fields.
     * 2131233494 is unassigned, between notification_icon_background (2131233493) and
     * notification_template_icon_bg (2131233495).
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
    /**
     * notify_panel_notification_icon_bg does not share the notification_ prefix. It still follows
     * that group directly in ASCII order, because after "notif" the character 'y' sorts above 'i'.
     * Its value 2131233498 continues the run.
     */
    public static final int notify_panel_notification_icon_bg = 2131233498;
    /**
     * The tooltip pair holds the two highest values, 2131233549 and 2131233550. Even the largest
     * is 16,250,097 below Integer.MAX_VALUE, so every id here is positive. Sorting them as signed
     * ints therefore keeps the declared order.
     */
    public static final int tooltip_frame_dark = 2131233549;
    public static final int tooltip_frame_light = 2131233550;
}
