package app.conversation.ui;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.helpshift.common.exception.NetworkException;

import app.sdk.domain.conversation.ConversationRenderer;
import app.sdk.support.ui.SupportFragment;
import app.support.common.SnackbarHelper;

/**
 * Renders a conversation screen's state beyond its messages: the network error, the send
 * button, and the options sheet and date field of an agent's question (none until a question
 * asks for them).
 */
public class ContactFormHelper implements ConversationRenderer {

    public final Context context;
    public final RecyclerView recyclerView;
    public final View parentView;
    public final View snackbarView;
    public final BaseConversationFragment fragment;
    public final View replyBox;
    public final View rootView;
    public final SupportFragment supportFragment;
    public final ConversationFragment callback;
    public final View footerView;
    public BottomSheetBehavior<View> bottomSheetBehavior;
    public EditText dateInputField;
    /** The options sheet's search field and its clear button. */
    public EditText inputEditText;
    public View clearButton;

    public ContactFormHelper(Context context, RecyclerView recyclerView, View parentView, View snackbarView,
                             BaseConversationFragment fragment, View replyBox, View rootView, SupportFragment supportFragment,
                             ConversationFragment callback) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.parentView = parentView;
        this.snackbarView = snackbarView;
        this.fragment = fragment;
        this.replyBox = replyBox;
        this.rootView = rootView;
        this.supportFragment = supportFragment;
        this.callback = callback;
        this.footerView = fragment.conversationScreen.footerView;
        recyclerView.addItemDecoration(new BottomSpaceDecoration(this));
    }

    /** The options sheet was closed: the reply input comes back. */
    public void onBottomSheetCollapsed() {
        fragment.conversationScreen.showInputArea();
    }

    @Override
    public void showNetworkErrorFooter(int reason) {
        SnackbarHelper.showNetworkErrorSnackbar(NetworkException.NO_CONNECTION, snackbarView);
    }

    @Override
    public void hideNetworkErrorFooter() {
        SnackbarHelper.dismissSnackbar(snackbarView);
    }

    /** The send button works only while there is text to send. */
    @Override
    public void updateSendReplyButton() {
        if (fragment.conversationScreen.getMessageText().trim().isEmpty()) {
            fragment.conversationScreen.disableSendButton();
        } else {
            fragment.conversationScreen.enableSendButton();
        }
    }
}
