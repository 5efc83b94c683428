/*
 * Forwards a tapped link's URL and its source message to ConversationAdapter.handleDeepLink,
 * reading the adapter's listener at tap time; a null listener makes the tap do nothing.
 */
package chat.adminmessage;

import app.sdk.core.model.message.ParcelableBase;
import app.sdk.text.LinkUtils;
import app.conversation.ui.ConversationAdapter;

public class AdminLinkListener implements LinkUtils.LinkClickListener {

    public final AdminTextAdapter adapter;
    public final ParcelableBase message;

    public AdminLinkListener(AdminTextAdapter adapter, ParcelableBase message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onLinkClick(String url) {
        AdminMessageAdapter.AdminMessageListener listener = adapter.listener;
        if (listener != null) {
            ((ConversationAdapter) listener).handleDeepLink(url, message);
        }
    }

}
