/*
 * Renders admin text messages in a RecyclerView. createViewHolder inflates the admin text layout
 * and makes the holder its text's context-menu creator. bindViewHolder sets text, style, bubble,
 * date and accessibility, then makes URLs clickable through AdminLinkListener. Link taps and
 * copy-menu requests both go through the adapter's listener, cast to ConversationAdapter.
 * Linkifying runs last because it reads the text already placed on the view.
 */
package chat.adminmessage;

import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.sdk.DrawableIds;
import app.helpshift.sdk.LayoutIds;
import app.helpshift.sdk.ResourceIds;
import app.sdk.ViewIds;
import app.sdk.core.model.message.MessageMeta;
import app.sdk.core.model.message.ParcelableBase;
import app.helpshift.sdk.support.util.logging.LogUtils;
import app.conversation.ui.ConversationAdapter;

public class AdminTextAdapter extends AdminMessageAdapter {

    public AdminTextAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder1, ParcelableBase adminTextMessage) {
        TextViewHolder holder = (TextViewHolder)holder1;
        // Null or empty text hides the whole layout and skips all other steps, so that row gets no
        // spans or link listener.
        if (core.api.CoreApi.isNullOrEmpty(adminTextMessage.text)) {
            holder.messageLayout.setVisibility(View.GONE);
        } else {
            holder.messageLayout.setVisibility(View.VISIBLE);
            String formatted = formatHtml(adminTextMessage.text);
            if (adminTextMessage.pending) {
                formatted = formatted + "\u00A0";
            }
            holder.messageText.setText(formatted);
            // For non-pending messages this resets italic and alpha, clearing the pending look
            // from a recycled holder.
            applyTextStyle(adminTextMessage, holder.messageText);

            MessageMeta messageMeta = adminTextMessage.meta;
            int bubbleDrawableId = messageMeta.rounded ? DrawableIds.hs__chat_bubble_rounded : DrawableIds.hs__chat_bubble_admin;
            LogUtils.setBubbleBackground(context, holder.messageContainer, bubbleDrawableId, ResourceIds.hs__chatBubbleAdminBackgroundColor);
            setVisible(holder.dateText, messageMeta.showDate);
            if (messageMeta.showDate) {
                holder.dateText.setText(adminTextMessage.getDateText());
            }
            holder.messageLayout.setContentDescription(buildContentDescription(adminTextMessage));
            // A new AdminLinkListener per bind makes link taps report this row's message.
            linkifyText(holder.messageText, new AdminLinkListener(this, adminTextMessage));
        }
    }


    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(LayoutIds.hs__msg_txt_admin, parent, false);
        TextViewHolder holder = new TextViewHolder(itemView);
        // The holder itself builds the context menu for the message text.
        holder.messageText.setOnCreateContextMenuListener(holder);
        return holder;
    }


    public final class TextViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
        public final View messageContainer;
        public final TextView messageText;
        public final TextView dateText;
        public final View messageLayout;


        public TextViewHolder(View itemView) {
            super(itemView);
            messageLayout = itemView.findViewById(ViewIds.admin_text_message_layout);
            messageText = (TextView)itemView.findViewById(ViewIds.admin_message_text);
            dateText = (TextView)itemView.findViewById(ViewIds.admin_date_text);
            messageContainer = itemView.findViewById(ViewIds.admin_message_container);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // With no listener no copy item is added; otherwise the text shown at long-press time
            // goes to ConversationAdapter.populateCopyMenu.
            if (AdminTextAdapter.this.listener != null) {
                TextView tv = (TextView)v;
                String textToBeCopied = tv.getText().toString();
                ((ConversationAdapter) AdminTextAdapter.this.listener).populateCopyMenu(menu, textToBeCopied);
            }
        }
    }
}
