/*
 * Gives code in app.sdk the view ids of the support message rows, with each field copying the id
 * of the same name from the app's generated R class so callers read ids here instead of importing
 * R.
 */
package app.sdk;

import live.hatch.R;

/**
 * View ids of the support message rows.
 */
public final class ViewIds {

    /**
     * The admin_ ids name the parts of an agent's message rows: the container, the text, image and
     * suggestion layouts, the message text and the date.
     */
    public static final int admin_attachment_imageview = R.id.admin_attachment_imageview;
    public static final int admin_date_text = R.id.admin_date_text;
    public static final int admin_image_message_layout = R.id.admin_image_message_layout;
    public static final int admin_message_container = R.id.admin_message_container;
    public static final int admin_message_text = R.id.admin_message_text;
    public static final int admin_suggestion_message = R.id.admin_suggestion_message;
    public static final int admin_suggestion_message_layout = R.id.admin_suggestion_message_layout;
    public static final int admin_text_message_layout = R.id.admin_text_message_layout;
    public static final int agent_typing_container = R.id.agent_typing_container;
    public static final int attachment_file_size = R.id.attachment_file_size;
    public static final int csat_view_layout = R.id.csat_view_layout;
    public static final int date = R.id.date;
    /**
     * The download ids belong to an attachment row: its button, its progress bar and container,
     * and the view drawn over it while downloading.
     */
    public static final int download_attachment_progressbar = R.id.download_attachment_progressbar;
    public static final int download_button = R.id.download_button;
    public static final int download_progressbar_container = R.id.download_progressbar_container;
    public static final int footer_message = R.id.footer_message;
    public static final int history_loading_layout_view = R.id.history_loading_layout_view;
    /**
     * These three ids are the footer's new conversation area, its button and the text giving the
     * reason it shows.
     */
    public static final int hs__new_conversation = R.id.hs__new_conversation;
    public static final int hs__new_conversation_btn = R.id.hs__new_conversation_btn;
    public static final int hs__new_conversation_footer_reason = R.id.hs__new_conversation_footer_reason;
    public static final int hs_download_foreground_view = R.id.hs_download_foreground_view;
    public static final int info_icon = R.id.info_icon;
    /**
     * The loading ids are the states of the history list: loading, failed, and the tap to retry
     * control.
     */
    public static final int loading_error_state_view = R.id.loading_error_state_view;
    public static final int loading_error_tap_to_retry = R.id.loading_error_tap_to_retry;
    public static final int loading_progressbar = R.id.loading_progressbar;
    public static final int loading_state_view = R.id.loading_state_view;
    public static final int suggestionsListStub = R.id.suggestionsListStub;
}
