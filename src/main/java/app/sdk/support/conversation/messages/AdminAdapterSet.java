/*
 * Creates, for one context, the adapters that draw a conversation's rows. The history-loading and
 * footer rows get their own fields. The message adapters go into a map keyed by each
 * MessageViewType's key, so a row's view type selects the adapter that draws it.
 */
package app.sdk.support.conversation.messages;

import android.content.Context;

import com.helpshift.support.conversations.messages.MessageViewType;

import java.util.HashMap;
import java.util.Map;

import chat.adminmessage.AdminCrMessageAdapter;
import chat.adminmessage.AdminFooterAdapter;
import chat.adminmessage.AdminImageAdapter;
import chat.adminmessage.AdminMessageAdapter;
import chat.adminmessage.AdminTextAdapter;
import chat.adminmessage.ContextHolder;
import chat.adminmessage.LoadingAdapter;
import chat.adminmessage.SuggestionAdapter;
import chat.adminmessage.UserTextAdapter;

/**
 * The row adapters of a conversation list: one per message view type (the user's sent text on
 * the user's side), and the history-loading, footer and typing rows.
 */
public class AdminAdapterSet {

    public final ContextHolder contextHolder;
    public final LoadingAdapter loadingAdapter;
    public final AdminFooterAdapter footerAdapter;
    /**
     * Filled with five entries in the constructor; looking up any other view type key returns
     * null.
     */
    public final Map<Integer, AdminMessageAdapter> messageAdapters = new HashMap<>();

    /**
     * Every adapter is built eagerly here with the same context, so this set should live no longer
     * than that context.
     */
    public AdminAdapterSet(Context context) {
        contextHolder = new ContextHolder(context);
        loadingAdapter = new LoadingAdapter(context);
        footerAdapter = new AdminFooterAdapter(context);
        messageAdapters.put(MessageViewType.ADMIN_TEXT_MESSAGE.key, new AdminTextAdapter(context));
        messageAdapters.put(MessageViewType.USER_TEXT_MESSAGE.key, new UserTextAdapter(context));
        messageAdapters.put(MessageViewType.ADMIN_SUGGESTIONS_LIST.key, new SuggestionAdapter(context));
        messageAdapters.put(MessageViewType.ADMIN_ATTACHMENT_IMAGE.key, new AdminImageAdapter(context));
        messageAdapters.put(MessageViewType.REQUEST_FOR_REOPEN.key, new AdminCrMessageAdapter(context));
    }
}
