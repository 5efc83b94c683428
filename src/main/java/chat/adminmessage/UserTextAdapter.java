/*
 * Inflates one row for each of the user's text messages and fills in its body and date. The base
 * class supplies the HTML formatting and the text styling.
 */
package chat.adminmessage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.helpshift.sdk.LayoutIds;
import app.sdk.core.model.message.ParcelableBase;
import live.hatch.R;

/**
 * Binds the user's own text messages into the hs__msg_txt_user layout, on the user's side.
 */
public class UserTextAdapter extends AdminMessageAdapter<UserTextAdapter.TextViewHolder, ParcelableBase> {

    public UserTextAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindViewHolder(TextViewHolder holder, ParcelableBase userTextMessage) {
        // The text is formatted as HTML and set first, so applyTextStyle then works on a view that
        // already holds the formatted text.
        holder.messageText.setText(formatHtml(userTextMessage.text));
        applyTextStyle(userTextMessage, holder.messageText);
        holder.dateText.setText(userTextMessage.getDateText());
    }

    @Override
    public TextViewHolder createViewHolder(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself. The parent is
        // still passed so the layout's params resolve against it.
        return new TextViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.hs__msg_txt_user, parent, false));
    }

    public static final class TextViewHolder extends RecyclerView.ViewHolder {
        public final TextView messageText;
        public final TextView dateText;

        /**
         * Both views are looked up once for each holder and reused on every bind.
         */
        public TextViewHolder(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.user_message_text);
            dateText = itemView.findViewById(R.id.user_date_text);
        }
    }
}
