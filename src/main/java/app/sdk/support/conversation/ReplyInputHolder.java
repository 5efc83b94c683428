/*
 * Drives the Android views behind a conversation screen for the ConversationView callbacks: a
 * RecyclerView of messages backed by a ConversationAdapter, a reply input area with a send button,
 * a footer view, and jump-to-bottom controls. setMessages creates the adapter, and until it runs
 * every adapter-dependent method returns without effect. Position-based notifications shift
 * message indexes by the adapter's history-loading count, because a history row can occupy
 * position 0. URLs and files open through ACTION_VIEW intents, with a snackbar shown when no file
 * or no handling app exists. The presenter and menu listener are cast to fragment types for menu,
 * attachment and soft-input actions, and detachPresenter turns the presenter-based actions into
 * no-ops.
 */
package app.sdk.support.conversation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.helpshift.sdk.ResourceIds;
import app.helpshift.sdk.StringResources;
import app.sdk.core.conversation.ConversationView;
import app.sdk.core.model.message.ParcelableBase;
import app.helpshift.sdk.support.util.logging.LogUtils;
import app.support.common.SnackbarHelper;
import app.support.ui.FlowMarker;
import app.sdk.support.ui.SupportFragment;
import app.sdk.util.MimeTypes;

import com.helpshift.common.exception.PlatformException;
import com.helpshift.conversation.activeconversation.message.ConversationFooterState;
import com.helpshift.conversation.activeconversation.message.HistoryLoadingState;
import com.helpshift.support.fragments.HSMenuItemType;

import java.io.File;
import java.util.List;
import app.sdk.support.conversation.messages.AdminActionListener;
import app.conversation.ui.BaseConversationFragment;
import app.conversation.ui.ConversationAdapter;

public class ReplyInputHolder implements ConversationView {

    public Context context;
    /**
     * Stays null until setMessages runs, which is why most methods below check it before
     * notifying.
     */
    public ConversationAdapter adapter;
    public RecyclerView recyclerView;
    public View footerView;
    public EditText messageEditText;
    public ImageButton sendButton;
    public View jumpButton;
    public View jumpLayout;
    public View inputLayout;
    public View newMessageLayout;
    public View rootView;

    /**
     * Must be a SupportFragment at runtime, because the screenshot menu methods cast it to that
     * type.
     */
    public FlowMarker menuListener;
    /**
     * Passed to each new adapter, and cast to BaseConversationFragment for soft-input and
     * attachment-menu actions; cleared by detachPresenter.
     */
    public AdminActionListener presenter;

    public ReplyInputHolder(Context context, RecyclerView recyclerView,
                            View rootView, View footerView,
                            AdminActionListener presenter, View jumpLayout, View newMessageLayout,
                            FlowMarker menuListener) {
        this.context = context;
        this.recyclerView = recyclerView;

        // Turning off change animations keeps rows notified through notifyItemChanged or
        // notifyItemRangeChanged from cross-fading, which matters because footer, history and
        // range updates trigger those notifications often.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        this.rootView = rootView;
        // The text field and send button are looked up inside the input layout, while the jump
        // button is looked up in the root view.
        this.inputLayout = rootView.findViewById(ResourceIds.relativeLayout1);
        this.messageEditText = (EditText) inputLayout.findViewById(ResourceIds.hs__messageText);
        this.sendButton = (ImageButton) inputLayout.findViewById(ResourceIds.hs__sendMessageBtn);
        this.jumpButton = rootView.findViewById(ResourceIds.scroll_jump_button);

        this.footerView = footerView;
        this.presenter = presenter;
        this.menuListener = menuListener;
        this.jumpLayout = jumpLayout;
        this.newMessageLayout = newMessageLayout;
    }

    @Override
    public void showInputArea() {
        // Adds 12dp of bottom padding while the input bar is visible; hideInputArea sets it back
        // to zero.
        int paddingBottom = (int) LogUtils.dpToPx(context, 12.0f);
        recyclerView.setPadding(0, 0, 0, paddingBottom);
        inputLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideInputArea() {
        recyclerView.setPadding(0, 0, 0, 0);
        inputLayout.setVisibility(View.GONE);
    }

    @Override
    public void setMessages(List<ParcelableBase> messages) {
        // Each call replaces any earlier adapter, so later notifications and state changes go to
        // this new list.
        ConversationAdapter adapter = new ConversationAdapter(context, messages, presenter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // Stacking from the end anchors the list at the bottom, so the newest messages are shown
        // first.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        this.adapter = adapter;
    }

    @Override
    public void updateJumpButton(boolean isNewMessage) {
        // The jump layout is always made visible here, and the new-message badge is shown only
        // when isNewMessage is true; the content description is switched to match for screen
        // readers.
        jumpLayout.setVisibility(View.VISIBLE);
        String voiceOverText;
        if (isNewMessage) {
            newMessageLayout.setVisibility(View.VISIBLE);
            voiceOverText = context.getString(StringResources.hs__jump_button_with_new_message_voice_over);
        } else {
            newMessageLayout.setVisibility(View.GONE);
            voiceOverText = context.getString(StringResources.hs__jump_button_voice_over);
        }
        jumpButton.setContentDescription(voiceOverText);
    }

    @Override
    public void hideFooterView() {
        footerView.setVisibility(View.GONE);
    }

    @Override
    public void showFooterView() {
        // The keyboard is closed first so it does not cover the footer that replaces the input.
        hideKeyboard();
        footerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void enableSendButton() {
        sendButton.setEnabled(true);
        // An alpha of 255 is fully opaque; disableSendButton uses 64, about a quarter, and swaps
        // the accent tint for the hint colour.
        sendButton.setImageAlpha(255);
        LogUtils.tintDrawable(context, sendButton.getDrawable(), ResourceIds.colorAccent);
    }

    @Override
    public void disableSendButton() {
        sendButton.setEnabled(false);
        sendButton.setImageAlpha(64);
        LogUtils.tintDrawable(context, sendButton.getDrawable(), android.R.attr.textColorHint);
    }

    @Override
    public void hideKeyboard() {
        LogUtils.hideKeyboard(context, messageEditText);
    }

    @Override
    public void disableAdapterFooter() {
        if (adapter != null) {
            adapter.setAgentTyping(false);
        }
    }

    @Override
    public void enableAdapterFooter() {
        if (adapter != null) {
            adapter.setAgentTyping(true);
        }

    }

    @Override
    public void setFooterState(ConversationFooterState footerState) {
        if (adapter != null) {
            // Any state other than NONE hides the keyboard, and null counts as one of these
            // states. Null is then stored as NONE, and the whole list is refreshed so the footer
            // row redraws.
            if (footerState != ConversationFooterState.NONE) {
                hideKeyboard();
            }
            adapter.footerState = footerState == null ? ConversationFooterState.NONE : footerState;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showScreenshotMenuItem() {
        if (menuListener != null) {
            ((SupportFragment) menuListener).setMenuItemVisibility(HSMenuItemType.SCREENSHOT_ATTACHMENT, true);
        }
    }

    @Override
    public void hideScreenshotMenuItem() {
        if (menuListener != null) {
            ((SupportFragment) menuListener).setMenuItemVisibility(HSMenuItemType.SCREENSHOT_ATTACHMENT, false);
        }
    }

    @Override
    public void setMessageText(String text) {
        messageEditText.setText(text);
    }

    @Override
    public String getMessageText() {
        return messageEditText.getText().toString();
    }

    @Override
    public void openUrl(String url) {
        // resolveActivity is checked first, because startActivity with no matching app would throw
        // ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data = Uri.parse(url);
        intent.setData(data);

        if (intent.resolveActivity(context.getPackageManager()) == null) {
            SnackbarHelper.showNetworkErrorSnackbar(PlatformException.NO_APPS_FOR_OPENING_ATTACHMENT, rootView);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public void openAttachment(String filePath, String mimeType) {
        Intent intent;
        File file = MimeTypes.getFile(filePath);
        if (file != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent = LogUtils.getOpenFileIntent(context, file, mimeType);
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.fromFile(file);
                intent.setDataAndType(uri, mimeType);
            }

            launchAttachmentIntent(intent, file);
        } else {
            SnackbarHelper.showNetworkErrorSnackbar(PlatformException.FILE_NOT_FOUND, rootView);
        }
    }

    @Override
    public void openDownloadedFile(String filePath, String mimeType) {
        Intent intent;
        File file = MimeTypes.getFile(filePath);
        if (file != null) {
            // Unlike openAttachment, this method uses the helper intent on every API level.
            intent = LogUtils.getOpenFileIntent(context, file, mimeType);
            launchAttachmentIntent(intent, file);
        } else {
            SnackbarHelper.showNetworkErrorSnackbar(PlatformException.FILE_NOT_FOUND, rootView);
        }
    }

    public final void launchAttachmentIntent(Intent intent, File file) {
        // Shared by both file-opening paths: it shows a snackbar instead of launching when no app
        // can handle the intent.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            //no apps available for opening file
            SnackbarHelper.showNetworkErrorSnackbar(PlatformException.NO_APPS_FOR_OPENING_ATTACHMENT, rootView);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public void showCsatSubmitToast() {
        SnackbarHelper.showTextSnackbar(rootView, context.getResources().getString(StringResources.hs__csat_submit_toast), 0);
    }

    @Override
    public void scrollToLastMessage() {
        if (adapter == null) {
            return;
        }
        // The last adapter position is itemCount - 1; with 5 items it scrolls to position 4. An
        // empty list leaves the scroll unchanged.
        int itemCount = adapter.getItemCount();
        if (itemCount > 0) {
            recyclerView.scrollToPosition(itemCount - 1);
        }
    }

    @Override
    public void updateItemsRange(int start, int count) {
        if (adapter == null) {
            return;
        }
        // A range that starts at 0 and covers every message refreshes everything. Otherwise the
        // start is shifted past the history rows; with one history row, start 3 and count 2 update
        // positions 4 and 5.
        if (start == 0 && count == adapter.getMessageCount()) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemRangeChanged(adapter.getHistoryLoadingCount() + start, count);
        }
    }

    @Override
    public void notifyMessagesInserted(int start, int count) {
        if (adapter == null) {
            return;
        }
        // Inserted message indexes get the same history offset: start 10 with one history row
        // notifies an insert at position 11.
        adapter.notifyItemRangeInserted(start + adapter.getHistoryLoadingCount(), count);
    }

    @Override
    public void setHistoryLoadingState(HistoryLoadingState loadingState) {
        if (adapter != null) {
            if (loadingState != null) {
                // Null or unchanged states are ignored. Moving from NONE adds row 0, moving to
                // NONE removes it, and moving between two other states changes it in place. In
                // each branch the state is assigned before notifying, so the adapter's item count
                // already matches when RecyclerView queries it.
                HistoryLoadingState currentState = adapter.historyState;
                if (currentState != loadingState) {
                    if (currentState == HistoryLoadingState.NONE) {
                        adapter.historyState = loadingState;
                        adapter.notifyItemInserted(0);
                    } else if (loadingState == HistoryLoadingState.NONE) {
                        adapter.historyState = loadingState;
                        adapter.notifyItemRemoved(0);
                    } else {
                        adapter.historyState = loadingState;
                        adapter.notifyItemChanged(0);
                    }
                }
            }
        }
    }

    @Override
    public void refreshConversationState() {
        // Asks the conversation fragment's soft-input handler to reset; this does nothing once the
        // presenter has been detached.
        if (presenter != null) {
            ((BaseConversationFragment) presenter).getConversationFragment().softInputModeHandler.reset();
        }
    }

    @Override
    public void hideAttachmentMenu() {
        if (presenter != null) {
            ((BaseConversationFragment) presenter).getAttachmentMenu().hide();
        }
    }

    @Override
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void hideJumpButtons() {
        // The new-message badge is hidden along with the jump layout, so it does not stay set when
        // the button shows again.
        jumpLayout.setVisibility(View.GONE);
        newMessageLayout.setVisibility(View.GONE);
    }

    /**
     * After this call, refreshConversationState and hideAttachmentMenu do nothing, and any adapter
     * built by a later setMessages call receives a null presenter.
     */
    public void detachPresenter() {
        this.presenter = null;
    }
}
