/*
 * Copies the app's generated R.string ids into constants under the same names, so the support
 * screens reach their text through this class. Each value is an id, not the text; callers resolve
 * it through the Resources or a Context, which also applies the device language.
 */
package app.helpshift.sdk;

import live.hatch.R;

/**
 * String resources the support screens show.
 */
public final class StringResources {

    /**
     * Each constant has the exact name of its string resource, so renaming or removing that
     * resource breaks compilation here, and both must change together.
     */
    public static final int hs__agent_message_voice_over = R.string.hs__agent_message_voice_over;
    /**
     * A separate resource from the one above. If its text takes format arguments, the caller
     * supplies them when resolving the id; this class passes only the id.
     */
    public static final int hs__agent_message_with_name_voice_over = R.string.hs__agent_message_with_name_voice_over;
    public static final int hs__confirmation_footer_msg = R.string.hs__confirmation_footer_msg;
    public static final int hs__conversation_end_msg = R.string.hs__conversation_end_msg;
    public static final int hs__conversation_header = R.string.hs__conversation_header;
    public static final int hs__conversation_rejected_status = R.string.hs__conversation_rejected_status;
    public static final int hs__copy = R.string.hs__copy;
    public static final int hs__could_not_open_attachment_msg = R.string.hs__could_not_open_attachment_msg;
    public static final int hs__could_not_reach_support_msg = R.string.hs__could_not_reach_support_msg;
    public static final int hs__cr_msg = R.string.hs__cr_msg;
    public static final int hs__csat_submit_toast = R.string.hs__csat_submit_toast;
    public static final int hs__data_not_found_msg = R.string.hs__data_not_found_msg;
    public static final int hs__file_not_found_msg = R.string.hs__file_not_found_msg;
    public static final int hs__help_header = R.string.hs__help_header;
    public static final int hs__image_downloaded_voice_over = R.string.hs__image_downloaded_voice_over;
    public static final int hs__image_downloading_voice_over = R.string.hs__image_downloading_voice_over;
    public static final int hs__image_not_downloaded_voice_over = R.string.hs__image_not_downloaded_voice_over;
    public static final int hs__invalid_faq_publish_id_error = R.string.hs__invalid_faq_publish_id_error;
    public static final int hs__invalid_section_publish_id_error = R.string.hs__invalid_section_publish_id_error;
    public static final int hs__issue_archival_message = R.string.hs__issue_archival_message;
    public static final int hs__jump_button_voice_over = R.string.hs__jump_button_voice_over;
    public static final int hs__jump_button_with_new_message_voice_over = R.string.hs__jump_button_with_new_message_voice_over;
    /**
     * Two distinct resources, network error and network unavailable; which one is shown is decided
     * by the caller.
     */
    public static final int hs__network_error_msg = R.string.hs__network_error_msg;
    public static final int hs__network_unavailable_msg = R.string.hs__network_unavailable_msg;
    public static final int hs__new_conversation_footer_generic_reason = R.string.hs__new_conversation_footer_generic_reason;
    public static final int hs__picker_option_list_item_voice_over = R.string.hs__picker_option_list_item_voice_over;
    public static final int hs__screenshot_cloud_attach_error = R.string.hs__screenshot_cloud_attach_error;
    public static final int hs__screenshot_upload_error_msg = R.string.hs__screenshot_upload_error_msg;
    public static final int hs__search_result_title = R.string.hs__search_result_title;
    /**
     * The two ssl entries are separate resources, each resolved on its own.
     */
    public static final int hs__ssl_handshake_error = R.string.hs__ssl_handshake_error;
    public static final int hs__ssl_peer_unverified_error = R.string.hs__ssl_peer_unverified_error;
}
