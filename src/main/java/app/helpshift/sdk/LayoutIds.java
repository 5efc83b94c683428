/*
 * Holds a flat table of int constants, each named after a layout, and has no behaviour of its own.
 * The names fall into prefix groups: abc_, design_, hs__, mtrl_, notification_, select_dialog_ and
 * support_. Every value shares the upper half 0x7f0e, and the lower half rises in the same order
 * as the names appear. Each field is a static final int set from a literal, so javac copies the
 * value into every class that reads it. A changed value therefore reaches callers only after they
 * are recompiled.
 */
package app.helpshift.sdk;

public final class LayoutIds {

    /**
     * The abc_ group has no gaps: 28 names take the low values 0x0000 through 0x001b, one per
     * name.
     */
    public static final int abc_action_bar_title_item = 0x7f0e0000;
    public static final int abc_action_bar_up_container = 0x7f0e0001;
    public static final int abc_action_menu_item_layout = 0x7f0e0002;
    public static final int abc_action_menu_layout = 0x7f0e0003;
    public static final int abc_action_mode_bar = 0x7f0e0004;
    public static final int abc_action_mode_close_item_material = 0x7f0e0005;
    public static final int abc_activity_chooser_view = 0x7f0e0006;
    public static final int abc_activity_chooser_view_list_item = 0x7f0e0007;
    public static final int abc_alert_dialog_button_bar_material = 0x7f0e0008;
    public static final int abc_alert_dialog_material = 0x7f0e0009;
    public static final int abc_alert_dialog_title_material = 0x7f0e000a;
    public static final int abc_cascading_menu_item_layout = 0x7f0e000b;
    public static final int abc_dialog_title_material = 0x7f0e000c;
    public static final int abc_expanded_menu_layout = 0x7f0e000d;
    public static final int abc_list_menu_item_checkbox = 0x7f0e000e;
    public static final int abc_list_menu_item_icon = 0x7f0e000f;
    public static final int abc_list_menu_item_layout = 0x7f0e0010;
    public static final int abc_list_menu_item_radio = 0x7f0e0011;
    public static final int abc_popup_menu_header_item_layout = 0x7f0e0012;
    public static final int abc_popup_menu_item_layout = 0x7f0e0013;
    public static final int abc_screen_content_include = 0x7f0e0014;
    public static final int abc_screen_simple = 0x7f0e0015;
    public static final int abc_screen_simple_overlay_action_mode = 0x7f0e0016;
    public static final int abc_screen_toolbar = 0x7f0e0017;
    public static final int abc_search_dropdown_item_icons_2line = 0x7f0e0018;
    public static final int abc_search_view = 0x7f0e0019;
    public static final int abc_select_dialog_material = 0x7f0e001a;
    /**
     * After abc_tooltip the numbering jumps from 0x001b to 0x0084, so no constant in this class
     * holds the values in between.
     */
    public static final int abc_tooltip = 0x7f0e001b;
    /**
     * The design_ group is also continuous: 14 names run from 0x0084 to 0x0091.
     */
    public static final int design_bottom_navigation_item = 0x7f0e0084;
    public static final int design_bottom_sheet_dialog = 0x7f0e0085;
    public static final int design_layout_snackbar = 0x7f0e0086;
    public static final int design_layout_snackbar_include = 0x7f0e0087;
    public static final int design_layout_tab_icon = 0x7f0e0088;
    public static final int design_layout_tab_text = 0x7f0e0089;
    public static final int design_menu_item_action_area = 0x7f0e008a;
    public static final int design_navigation_item = 0x7f0e008b;
    public static final int design_navigation_item_header = 0x7f0e008c;
    public static final int design_navigation_item_separator = 0x7f0e008d;
    public static final int design_navigation_item_subheader = 0x7f0e008e;
    public static final int design_navigation_menu = 0x7f0e008f;
    public static final int design_navigation_menu_item = 0x7f0e0090;
    /**
     * The next value used after 0x0091 is 0x00f4, which leaves another range that no field here
     * holds.
     */
    public static final int design_text_input_password_icon = 0x7f0e0091;
    /**
     * The hs__ group is the largest block, with 59 consecutive values from 0x00f4 to 0x012e. It
     * ends with hs_simple_recycler_view_item, which has a single underscore after hs but still
     * belongs to the same run.
     */
    public static final int hs__action_download_layout = 0x7f0e00f4;
    public static final int hs__action_view_search = 0x7f0e00f5;
    public static final int hs__authentication_failure_fragment = 0x7f0e00f6;
    public static final int hs__badge_layout = 0x7f0e00f7;
    public static final int hs__bottomsheet_wrapper = 0x7f0e00f8;
    public static final int hs__collapsed_picker_header = 0x7f0e00f9;
    public static final int hs__conversation_fragment = 0x7f0e00fa;
    public static final int hs__conversation_layout = 0x7f0e00fb;
    public static final int hs__conversation_replyboxview = 0x7f0e00fc;
    public static final int hs__conversational_labelledreplyboxview = 0x7f0e00fd;
    public static final int hs__csat_dialog = 0x7f0e00fe;
    public static final int hs__csat_holder = 0x7f0e00ff;
    public static final int hs__csat_view = 0x7f0e0100;
    public static final int hs__dynamic_form_fragment = 0x7f0e0101;
    public static final int hs__expanded_picker_header = 0x7f0e0102;
    public static final int hs__faq_flow_fragment = 0x7f0e0103;
    public static final int hs__faq_fragment = 0x7f0e0104;
    public static final int hs__history_loading_view_layout = 0x7f0e0105;
    public static final int hs__issue_archival_message_view_holder = 0x7f0e0106;
    public static final int hs__messages_list_footer = 0x7f0e0107;
    public static final int hs__msg_admin_suggesstion_item = 0x7f0e0108;
    public static final int hs__msg_admin_suggesstions_container = 0x7f0e0109;
    public static final int hs__msg_agent_typing = 0x7f0e010a;
    public static final int hs__msg_attachment_generic = 0x7f0e010b;
    public static final int hs__msg_attachment_image = 0x7f0e010c;
    public static final int hs__msg_publish_id_layout = 0x7f0e010d;
    public static final int hs__msg_request_screenshot = 0x7f0e010e;
    public static final int hs__msg_review_request = 0x7f0e010f;
    public static final int hs__msg_screenshot_status = 0x7f0e0110;
    public static final int hs__msg_system_conversation_redacted_layout = 0x7f0e0111;
    public static final int hs__msg_system_divider_layout = 0x7f0e0112;
    public static final int hs__msg_system_layout = 0x7f0e0113;
    public static final int hs__msg_txt_admin = 0x7f0e0114;
    public static final int hs__msg_txt_user = 0x7f0e0115;
    public static final int hs__msg_user_selectable_option = 0x7f0e0116;
    public static final int hs__msg_user_selectable_options_container = 0x7f0e0117;
    public static final int hs__new_conversation_fragment = 0x7f0e0118;
    public static final int hs__new_conversation_layout = 0x7f0e0119;
    public static final int hs__parent_activity = 0x7f0e011a;
    public static final int hs__picker_layout = 0x7f0e011b;
    public static final int hs__picker_option = 0x7f0e011c;
    public static final int hs__question_list_fragment = 0x7f0e011d;
    public static final int hs__screenshot_preview_fragment = 0x7f0e011e;
    public static final int hs__screenshot_preview_layout = 0x7f0e011f;
    public static final int hs__search_fragment = 0x7f0e0120;
    public static final int hs__search_list_footer = 0x7f0e0121;
    public static final int hs__search_result_footer = 0x7f0e0122;
    public static final int hs__search_result_fragment = 0x7f0e0123;
    public static final int hs__search_result_header = 0x7f0e0124;
    public static final int hs__search_result_layout = 0x7f0e0125;
    public static final int hs__section_divider = 0x7f0e0126;
    public static final int hs__section_list_fragment = 0x7f0e0127;
    public static final int hs__section_pager_fragment = 0x7f0e0128;
    public static final int hs__simple_list_item_1 = 0x7f0e0129;
    public static final int hs__single_question_fragment = 0x7f0e012a;
    public static final int hs__single_question_layout_with_cardview = 0x7f0e012b;
    /**
     * This hs__support_fragment is 0x7f0e012c. SupportFragmentIds declares a field with the same
     * name but the value 0x7f0f0000, so the two constants cannot be used in place of each other.
     */
    public static final int hs__support_fragment = 0x7f0e012c;
    public static final int hs__user_setup_fragment = 0x7f0e012d;
    public static final int hs_simple_recycler_view_item = 0x7f0e012e;
    /**
     * The two mtrl_ values, 0x019e and 0x019f, are adjacent and come after a gap from 0x012e.
     */
    public static final int mtrl_layout_snackbar = 0x7f0e019e;
    public static final int mtrl_layout_snackbar_include = 0x7f0e019f;
    /**
     * The notification_ names form three pairs of adjacent values: 0x01a5 and 0x01a6, 0x01b0 and
     * 0x01b1, and 0x01b5 and 0x01b6. There are gaps between the pairs.
     */
    public static final int notification_action = 0x7f0e01a5;
    public static final int notification_action_tombstone = 0x7f0e01a6;
    public static final int notification_template_custom_big = 0x7f0e01b0;
    public static final int notification_template_icon_group = 0x7f0e01b1;
    public static final int notification_template_part_chronometer = 0x7f0e01b5;
    public static final int notification_template_part_time = 0x7f0e01b6;
    /**
     * The three select_dialog_ values, 0x029c to 0x029e, are consecutive.
     */
    public static final int select_dialog_item_material = 0x7f0e029c;
    public static final int select_dialog_multichoice_material = 0x7f0e029d;
    public static final int select_dialog_singlechoice_material = 0x7f0e029e;
    /**
     * This name holds the highest value in the table, 0x02ac, with no neighbour next to it.
     */
    public static final int support_simple_spinner_dropdown_item = 0x7f0e02ac;
}
