/*
 * Keeps the adapter and the image message it was built with. On each click it goes from the
 * adapter's listener to the conversation's action listener and reports that message.
 */
package chat.adminmessage;

import android.view.View;

import com.helpshift.conversation.activeconversation.message.AdminImageAttachmentMessageDM;

import app.conversation.ui.ConversationAdapter;
import app.sdk.support.conversation.messages.AdminActionListener;

/**
 * Sends a tap on an agent's image, or on its download button, to the conversation screen.
 */
public class AdminImageClickListener implements View.OnClickListener {

    public final AdminImageAdapter adapter;
    public final AdminImageAttachmentMessageDM message;

    public AdminImageClickListener(AdminImageAdapter adapter, AdminImageAttachmentMessageDM message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        // If either listener is unset, the click does nothing. The cast requires adapter.listener
        // to be a ConversationAdapter.
        if (adapter.listener != null) {
            AdminActionListener listener = ((ConversationAdapter) adapter.listener).listener;
            if (listener != null) {
                listener.onAdminImageClicked(message);
            }
        }
    }
}
