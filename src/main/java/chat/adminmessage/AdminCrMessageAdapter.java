/*
 * Renders an admin row whose text is always one fixed string resource in a RecyclerView.
 * createViewHolder inflates the admin text layout into a CrMessageViewHolder, and bindViewHolder
 * fills that holder from the message's meta: bubble drawable, date, and an accessibility
 * description built by the base class. The bind casts the holder it receives directly, so it must
 * be one this adapter created.
 */
package chat.adminmessage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.sdk.DrawableIds;
import app.helpshift.sdk.LayoutIds;
import app.helpshift.sdk.ResourceIds;
import app.helpshift.sdk.StringResources;
import app.sdk.ViewIds;
import app.sdk.core.model.message.CrMessage;
import app.sdk.core.model.message.MessageMeta;
import app.sdk.core.model.message.ParcelableBase;
import app.helpshift.sdk.support.util.logging.LogUtils;

public class AdminCrMessageAdapter extends AdminMessageAdapter {

    public AdminCrMessageAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder1, ParcelableBase crMessage1) {
        // Both casts throw ClassCastException if the caller pairs this adapter with another holder
        // or message type.
        CrMessageViewHolder holder = (CrMessageViewHolder)holder1;
        ParcelableBase crMessage = (CrMessage)crMessage1;
        // The message's own content is never read here; every row shows the same resource string.
        holder.messageText.setText(StringResources.hs__cr_msg);
        MessageMeta messageMeta = crMessage.meta;
        int bubbleDrawableId = messageMeta.rounded ? DrawableIds.hs__chat_bubble_rounded : DrawableIds.hs__chat_bubble_admin;
        LogUtils.setBubbleBackground(context, holder.messageContainer, bubbleDrawableId, ResourceIds.hs__chatBubbleAdminBackgroundColor);
        // When showDate is false the previous date text stays on a recycled holder, but the view
        // is set to GONE below, so it is never seen.
        if (messageMeta.showDate) {
            holder.dateText.setText(crMessage.getDateText());
        }
        holder.messageLayout.setContentDescription(buildContentDescription(crMessage));
        setVisible(holder.dateText, messageMeta.showDate);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(LayoutIds.hs__msg_txt_admin, parent, false);
        return new CrMessageViewHolder(itemView);
    }

    public final class CrMessageViewHolder extends RecyclerView.ViewHolder {
        public final View messageContainer;
        public final TextView messageText;
        public final TextView dateText;
        public final View messageLayout;


        public CrMessageViewHolder(View itemView) {
            super(itemView);
            messageLayout = itemView.findViewById(ViewIds.admin_text_message_layout);
            messageText = (TextView)itemView.findViewById(ViewIds.admin_message_text);
            dateText = (TextView)itemView.findViewById(ViewIds.admin_date_text);
            messageContainer = itemView.findViewById(ViewIds.admin_message_container);
        }
    }
}
