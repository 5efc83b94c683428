/*
 * Feeds a RecyclerView with a conversation laid out as one flat list: an optional history-loading
 * row, then one row per message in items, then an optional agent-typing row and an optional footer
 * row. getItemCount and getItemViewType derive these rows from historyState, items, agentTyping
 * and footerState. onCreateViewHolder and onBindViewHolder then route each view type to its holder
 * from the AdminAdapterSet. Message rows go to per-type message adapters whose listener is set to
 * this object. The listener field is cast to BaseConversationFragment wherever it is used.
 */
package app.conversation.ui;

import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.analytics.AnalyticsEventType;
import com.helpshift.conversation.activeconversation.message.AdminAttachmentMessageDM;
import com.helpshift.conversation.activeconversation.message.AdminImageAttachmentMessageDM;
import com.helpshift.conversation.activeconversation.message.ConversationFooterState;
import com.helpshift.conversation.activeconversation.message.HistoryLoadingState;
import com.helpshift.support.conversations.messages.MessageViewType;

import java.net.URI;
import java.util.HashMap;
import java.util.List;

import app.helpshift.sdk.LayoutIds;
import app.helpshift.sdk.ResourceIds;
import app.helpshift.sdk.StringResources;
import app.sdk.ViewIds;
import app.sdk.core.controllers.ConversationController;
import app.sdk.core.model.message.ParcelableBase;
import app.sdk.core.model.ConversationInfo;
import app.sdk.core.model.messages.AdminRequestAttachmentMessage;
import app.sdk.core.model.messages.AdminSuggestionsMessage;
import app.sdk.core.model.messages.AdminTextMessage;
import app.sdk.core.model.messages.ConfirmationRejectedMessage;
import app.sdk.core.model.messages.RequestForReopenMessage;
import app.sdk.core.model.messages.RequestedAppReviewMessage;
import app.sdk.core.model.messages.SystemConversationRedactedMessage;
import app.sdk.core.model.messages.SystemDateMessage;
import app.sdk.core.model.messages.SystemDividerMessage;
import app.sdk.core.model.messages.SystemPublishIdMessage;
import app.sdk.core.model.messages.UserScreenshotMessage;
import app.sdk.core.model.messages.UserSelectableOptionMessage;
import app.sdk.core.model.messages.UserTextMessage;
import app.helpshift.sdk.support.util.logging.LogUtils;
import app.sdk.support.conversation.messages.AdminActionListener;
import app.sdk.support.conversation.messages.AdminAdapterSet;
import chat.adminmessage.AdminFooterAdapter;
import chat.adminmessage.AdminMessageAdapter;
import chat.adminmessage.ContextHolder;
import chat.adminmessage.LoadingAdapter;
import chat.adminmessage.PlaceholderViewHolder;
import org.apache.commons.lang3.StringUtils;

public class ConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements AdminMessageAdapter.AdminMessageListener, AdminFooterAdapter.FooterListener, LoadingAdapter.RetryListener {

    /**
     * The footer row is counted and shown whenever this is not NONE; onBindViewHolder picks the
     * footer's parts from its ordinal.
     */
    public ConversationFooterState footerState = ConversationFooterState.NONE;
    /**
     * Shared source of the loading and footer adapters, the context holder and the per-view-type
     * message adapters that create and bind every row.
     */
    public AdminAdapterSet viewHolderFactory;
    /**
     * True adds one agent-typing row right after the last message; change it through
     * setAgentTyping so the RecyclerView is notified.
     */
    public boolean agentTyping = false;
    /**
     * Any value other than NONE adds one row at position 0, which shifts every message position by
     * one.
     */
    public HistoryLoadingState historyState = HistoryLoadingState.NONE;
    /**
     * Backing message list, read live on each count and lookup; changing it directly needs a
     * matching RecyclerView notify call to keep rows in step.
     */
    public List<ParcelableBase> items;
    /**
     * Receives message actions; handleDeepLink and populateCopyMenu cast it to
     * BaseConversationFragment, so any other type fails there with a ClassCastException.
     */
    public AdminActionListener listener;

    public ConversationAdapter(Context context, List<ParcelableBase> items, AdminActionListener listener) {
        this.viewHolderFactory = new AdminAdapterSet(context);
        this.items = items;
        this.listener = listener;
    }

    /**
     * Returns 1 while a history row is shown and 0 otherwise, which is the offset between adapter
     * positions and indexes in items.
     */
    public final int getHistoryLoadingCount() {
        return historyState != HistoryLoadingState.NONE ? 1 : 0;
    }

    public int getMessageCount() {
        return items.size();
    }

    public final ParcelableBase getMessage(int position) {
        // Converts an adapter position to an items index: with a history row shown, position 3
        // maps to items.get(2); without one, to items.get(3). Positions outside the message rows
        // throw from List.get.
        int messageIndex = position - getHistoryLoadingCount();
        return items.get(messageIndex);
    }

    /**
     * Sends an analytics event for a clicked link only when the link parses as a URI with a
     * non-empty scheme; a bare relative path or an unparseable string sends nothing. The event
     * carries the scheme as p, the full link as u, and the pre-issue and issue ids of the
     * message's conversation when that conversation is found and the ids are non-empty.
     */
    public void handleDeepLink(String deeplink, ParcelableBase message) {
        if (listener != null) {
            BaseConversationFragment baseConversationFragment = (BaseConversationFragment) listener;
            ConversationController controller = baseConversationFragment.conversationController;
            ConversationInfo conversation = null;
            String scheme;
            try {
                URI uri = URI.create(deeplink);
                if (uri != null) {
                    scheme = uri.getScheme();
                } else {
                    scheme = null;
                }
            } catch (Exception e) {
                scheme = null;
            }
            Long conversationLocalId = message.conversationLocalId;
            // Linear search for the conversation whose localId matches the message's; if none
            // matches, conversation stays null and both ids are left out of the event.
            for (ConversationInfo candidate : controller.conversationSource.getConversations()) {
                if (candidate.localId.equals(conversationLocalId)) {
                    conversation = candidate;
                    break;
                }
            }
            if (!StringUtils.isEmpty(scheme)) {
                HashMap<String, Object> data = new HashMap<>();
                if (conversation != null) {
                    if (!StringUtils.isEmpty(conversation.preIssueId)) {
                        data.put("preissue_id", conversation.preIssueId);
                    }
                    if (!StringUtils.isEmpty(conversation.issueId)) {
                        data.put("issue_id", conversation.issueId);
                    }
                }
                data.put("p", scheme);
                data.put("u", deeplink);
                controller.sendAnalyticsEvent(AnalyticsEventType.ADMIN_MESSAGE_DEEPLINK_CLICKED, data);
            }
        }
    }

    /**
     * Adds a single Copy entry (group 0, item id 0, order 0) when a listener is set and text is
     * non-empty; its click handler gets the fragment and the text to copy.
     */
    public void populateCopyMenu(ContextMenu menu, String text) {
        if (listener != null) {
            BaseConversationFragment baseConversationFragment = (BaseConversationFragment) listener;
            if (!StringUtils.isEmpty(text)) {
                menu.add(0, 0, 0, StringResources.hs__copy)
                        .setOnMenuItemClickListener(new CopyMenuItemClickListener(baseConversationFragment, text));
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // Dispatches on the holder's view type rather than the position, because the header,
        // footer and message holders are different classes and each branch casts to its own.
        int type = holder.getItemViewType();

        if (type == MessageViewType.HISTORY_LOADING_VIEW.key) {
            LoadingAdapter.LoadingViewHolder loadingHolder = (LoadingAdapter.LoadingViewHolder) holder;
            boolean showRoot = true;
            boolean showLoading = false;
            boolean showRetry = false;
            // Ordinal 0 hides the whole history layout, 1 shows the progress view and 2 the retry
            // view; any other ordinal leaves the layout visible with both inner views hidden.
            // Every visibility is set each time because holders are recycled.
            switch (historyState.ordinal()) {
                case 0:
                    showRoot = false;
                    break;
                case 1:
                    showLoading = true;
                    break;
                case 2:
                    showRetry = true;
                    break;
                default:
                    break;
            }
            loadingHolder.historyLoadingLayout.setVisibility(showRoot ? View.VISIBLE : View.GONE);
            loadingHolder.loadingStateView.setVisibility(showLoading ? View.VISIBLE : View.GONE);
            loadingHolder.loadingErrorView.setVisibility(showRetry ? View.VISIBLE : View.GONE);
            // Returns before getMessage, since this row has no backing message.
            return;
        }

        if (type == MessageViewType.CONVERSATION_FOOTER.key) {
            AdminFooterAdapter footerAdapter = viewHolderFactory.footerAdapter;
            AdminFooterAdapter.FooterViewHolder footerHolder = (AdminFooterAdapter.FooterViewHolder) holder;
            // Default footer text, kept when the state's ordinal selects no other message.
            String footerMessage = footerAdapter.context.getResources().getString(StringResources.hs__conversation_end_msg);
            boolean showFooter = true;
            boolean showMessage = false;
            boolean showAction = false;
            boolean showCsat = false;
            boolean showArchivalMessage = false;
            boolean showGenericReason = false;
            // Pick the footer parts to show for the current footer state
            switch (footerState.ordinal()) {
                case 0:
                    showFooter = false;
                    break;
                case 1:
                    footerMessage = footerAdapter.context.getResources().getString(StringResources.hs__confirmation_footer_msg);
                    showMessage = true;
                    break;
                // Ordinal 6 swaps in the rejected-status text and falls through to ordinal 2, so
                // both show a message and the new-conversation action; ordinal 2 keeps the default
                // end message.
                case 6:
                    footerMessage = footerAdapter.context.getResources().getString(StringResources.hs__conversation_rejected_status);
                    // falls through
                case 2:
                    showMessage = true;
                    showAction = true;
                    break;
                // Ordinal 3 shows the confirmation text together with the action and the rating
                // view.
                case 3:
                    footerMessage = footerAdapter.context.getResources().getString(StringResources.hs__confirmation_footer_msg);
                    showMessage = true;
                    showAction = true;
                    showCsat = true;
                    break;
                // Ordinals 4 and 5 show the action with no message, each with its own reason line;
                // ordinal 7 shows the action alone.
                case 4:
                    showAction = true;
                    showArchivalMessage = true;
                    break;
                case 5:
                    showAction = true;
                    showGenericReason = true;
                    break;
                case 7:
                    showAction = true;
                    break;
                // Unlisted ordinals show the default end message alone.
                default:
                    showMessage = true;
                    break;
            }
            // Each part is set to visible or gone, and its listener cleared when hidden, so a
            // recycled footer holder keeps nothing from an earlier state.
            if (showFooter) {
                footerHolder.itemView.setVisibility(View.VISIBLE);
                if (showMessage) {
                    footerHolder.messageText.setText(footerMessage);
                    footerHolder.messageText.setVisibility(View.VISIBLE);
                } else {
                    footerHolder.messageText.setVisibility(View.GONE);
                }
                if (showAction) {
                    footerHolder.newConversationLayout.setVisibility(View.VISIBLE);
                    footerHolder.newConversationButton.setOnClickListener(footerHolder);
                } else {
                    footerHolder.newConversationLayout.setVisibility(View.GONE);
                    footerHolder.newConversationLayout.setOnClickListener(null);
                }
                if (showCsat) {
                    footerHolder.csatView.setVisibility(View.VISIBLE);
                    footerHolder.csatView.setCSATListener(footerHolder);
                } else {
                    footerHolder.csatView.setVisibility(View.GONE);
                    footerHolder.csatView.setCSATListener(null);
                }
                // The archival text takes precedence over the generic reason, though no ordinal
                // above sets both.
                if (showArchivalMessage) {
                    footerHolder.newConversationReason.setVisibility(View.VISIBLE);
                    footerHolder.newConversationReason.setText(StringResources.hs__issue_archival_message);
                } else if (showGenericReason) {
                    footerHolder.newConversationReason.setVisibility(View.VISIBLE);
                    footerHolder.newConversationReason.setText(StringResources.hs__new_conversation_footer_generic_reason);
                } else {
                    footerHolder.newConversationReason.setVisibility(View.GONE);
                }
            } else {
                footerHolder.itemView.setVisibility(View.GONE);
            }
            return;
        }

        // The typing row has static content set up in onCreateViewHolder, so nothing is bound.
        if (type == MessageViewType.AGENT_TYPING_FOOTER.key) return;

        ParcelableBase model = getMessage(position);

        // Message rows use the adapter registered under this view type, so getItemViewType and
        // messageAdapters must agree on their keys.
        AdminMessageAdapter adapter = viewHolderFactory.messageAdapters.get(type);
        adapter.bindViewHolder(holder, model);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Loading and footer holders come from single shared adapters; their listener is set to
        // this object on each creation so retry and footer events reach this adapter.
        if (viewType == MessageViewType.HISTORY_LOADING_VIEW.key) {
            LoadingAdapter adapter = viewHolderFactory.loadingAdapter;
            adapter.listener = this;
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutIds.hs__history_loading_view_layout, parent, false);
            return adapter.new LoadingViewHolder(view);
        }

        if (viewType == MessageViewType.CONVERSATION_FOOTER.key) {
            AdminFooterAdapter adapter = viewHolderFactory.footerAdapter;
            adapter.listener = this;
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutIds.hs__messages_list_footer, parent, false);
            return adapter.new FooterViewHolder(view);
        }

        if (viewType == MessageViewType.AGENT_TYPING_FOOTER.key) {
            ContextHolder contextHolder = viewHolderFactory.contextHolder;
            // Inflated with the context holder's context instead of the parent's; its container
            // background is tinted with the admin bubble colour attribute so the typing indicator
            // matches admin bubbles.
            View view = LayoutInflater.from(contextHolder.context).inflate(LayoutIds.hs__msg_agent_typing, parent, false);
            LogUtils.tintDrawable(contextHolder.context, view.findViewById(ViewIds.agent_typing_container).getBackground(),
                    ResourceIds.hs__chatBubbleAdminBackgroundColor);
            return new PlaceholderViewHolder(contextHolder, view);
        }

        AdminMessageAdapter adapter = viewHolderFactory.messageAdapters.get(viewType);
        // The message adapter's listener is pointed at this object before it creates the holder.
        adapter.listener = this;
        return adapter.createViewHolder(parent);
    }

    @Override
    public int getItemCount() {
        // Example: a history row, 5 messages, typing on and a footer give 1 + 5 + 1 + 1 = 8 rows.
        int count = 0;
        count += getHistoryLoadingCount();
        count += getMessageCount();
        if (agentTyping) count += 1;
        if (footerState != ConversationFooterState.NONE) count += 1;
        return count;
    }

    /**
     * Maps a position to a view type in list order: history row, messages, then the trailing rows.
     * It returns -1 for a message of no listed class or a position past the end.
     */
    @Override
    public int getItemViewType(int i) {
        int count = getHistoryLoadingCount();
        if (i < count) return MessageViewType.HISTORY_LOADING_VIEW.key;

        count += getMessageCount();
        if (i < count) {
            ParcelableBase message = getMessage(i);
            int messageViewType = -1;
            // The first matching instanceof check wins, so where one message class extends
            // another, the subclass check has to stay above its parent's.
            if (message instanceof AdminSuggestionsMessage) {
                messageViewType = MessageViewType.ADMIN_SUGGESTIONS_LIST.key;
            } else if (message instanceof UserSelectableOptionMessage) {
                messageViewType = MessageViewType.USER_SELECTABLE_OPTION.key;
            } else if (message instanceof AdminTextMessage) {
                messageViewType = MessageViewType.ADMIN_TEXT_MESSAGE.key;
            } else if (message instanceof UserTextMessage) {
                messageViewType = MessageViewType.USER_TEXT_MESSAGE.key;
            } else if (message instanceof UserScreenshotMessage) {
                messageViewType = MessageViewType.USER_SCREENSHOT_ATTACHMENT.key;
            } else if (message instanceof AdminImageAttachmentMessageDM) {
                messageViewType = MessageViewType.ADMIN_ATTACHMENT_IMAGE.key;
            } else if (message instanceof AdminAttachmentMessageDM) {
                messageViewType = MessageViewType.ADMIN_ATTACHMENT_GENERIC.key;
            } else if (message instanceof RequestedAppReviewMessage) {
                messageViewType = MessageViewType.REQUESTED_APP_REVIEW.key;
            } else if (message instanceof ConfirmationRejectedMessage) {
                messageViewType = MessageViewType.CONFIRMATION_REJECTED.key;
            } else if (message instanceof AdminRequestAttachmentMessage) {
                messageViewType = MessageViewType.ADMIN_REQUEST_ATTACHMENT.key;
            } else if (message instanceof RequestForReopenMessage) {
                messageViewType = MessageViewType.REQUEST_FOR_REOPEN.key;
            } else if (message instanceof SystemDateMessage) {
                messageViewType = MessageViewType.SYSTEM_DATE.key;
            } else if (message instanceof SystemDividerMessage) {
                messageViewType = MessageViewType.SYSTEM_DIVIDER.key;
            } else if (message instanceof SystemPublishIdMessage) {
                messageViewType = MessageViewType.SYSTEM_PUBLISH_ID.key;
            } else if (message instanceof SystemConversationRedactedMessage) {
                messageViewType = MessageViewType.SYSTEM_CONVERSATION_REDACTED_MESSAGE.key;
            }
            return messageViewType;
        }

        // Offset among the trailing rows: 0 is the typing row when shown, else the footer; 1 is
        // the footer only when typing is also shown. Example: with no history row, 3 messages, and
        // typing and footer on, i = 3 gives typing and i = 4 gives footer.
        int position = i - count;
        boolean footerPresent = footerState != ConversationFooterState.NONE;

        switch (position) {
            case 0:
                if (agentTyping) return MessageViewType.AGENT_TYPING_FOOTER.key;
                if (footerPresent) return MessageViewType.CONVERSATION_FOOTER.key;
                return -1;
            case 1:
                if (footerPresent) return MessageViewType.CONVERSATION_FOOTER.key;
                return -1;
            default:
                return -1;
        }
    }

    /**
     * Notifies only on a real change, so repeated calls with the same value never insert or remove
     * the row twice.
     */
    public void setAgentTyping(boolean agentTyping) {
        if (this.agentTyping != agentTyping) {
            this.agentTyping = agentTyping;
            if (agentTyping) {
                // The typing row sits right after the last message: with a history row and 4
                // messages it is inserted at position 5, ahead of any footer.
                notifyItemRangeInserted(getHistoryLoadingCount() + items.size(), 1);
            } else {
                notifyItemRangeRemoved(getHistoryLoadingCount() + items.size(), 1);
            }
        }
    }
}
