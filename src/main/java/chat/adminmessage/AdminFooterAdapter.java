/*
 * Holds the context and an optional listener for the conversation footer row, and FooterViewHolder
 * finds its views, styles the new-conversation button and handles clicks. A click reaches the
 * conversation only through a chain: the FooterListener is cast to ConversationAdapter, whose
 * AdminActionListener receives onNewConversationClicked. The holder reads the adapter's listener
 * at click time, so assigning it after holders are built still takes effect.
 */
package chat.adminmessage;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.sdk.DrawableIds;
import app.helpshift.sdk.ResourceIds;
import app.sdk.ViewIds;
import app.helpshift.sdk.support.util.logging.LogUtils;
import app.conversation.ui.ConversationAdapter;

import com.helpshift.support.widget.CSATView;
import app.sdk.support.conversation.messages.AdminActionListener;

public class AdminFooterAdapter {

    public Context context;
    /**
     * Must be a ConversationAdapter whenever it is non-null, because onClick casts it; while it is
     * null, clicks do nothing.
     */
    public FooterListener listener;


    public interface FooterListener {

    }

    public AdminFooterAdapter(Context context) {
        this.context = context;
    }

    public final class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CSATView.CSATListener {

        public final TextView messageText;
        public final LinearLayout newConversationLayout;
        public final Button newConversationButton;
        public final CSATView csatView;
        public final View itemView;
        public final TextView newConversationReason;


        public FooterViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            messageText = (TextView)itemView.findViewById(ViewIds.footer_message);
            newConversationLayout = (LinearLayout)itemView.findViewById(ViewIds.hs__new_conversation);
            newConversationButton = (Button)itemView.findViewById(ViewIds.hs__new_conversation_btn);
            csatView = (CSATView) itemView.findViewById(ViewIds.csat_view_layout);
            newConversationReason = (TextView)itemView.findViewById(ViewIds.hs__new_conversation_footer_reason);
            // The border drawable gets a stroke one dp wide in the theme accent color and a fill
            // from the footer prompt background attribute.
            GradientDrawable d = (GradientDrawable) androidx.core.content.ContextCompat.getDrawable(context, DrawableIds.hs__button_with_border);
            d.setStroke((int)LogUtils.dpToPx(context, 1.0F), LogUtils.getThemeColor(context, ResourceIds.colorAccent));
            d.setColor(LogUtils.getThemeColor(context, ResourceIds.hs__footerPromptBackground));
            int margin1 = (int)LogUtils.dpToPx(context, 4.0F);
            int margin2 = (int)LogUtils.dpToPx(context, 6.0F);
            // The InsetDrawable leaves 4 dp of space on the left and right and 6 dp on the top and
            // bottom around the bordered shape.
            InsetDrawable insetDrawable = new InsetDrawable(d, margin1, margin2, margin1, margin2);
            newConversationButton.setBackground(insetDrawable);
        }

        @Override
        public void onClick(View v) {
            // Each link in the chain is null-checked, so a click before the listeners are attached
            // is ignored.
            FooterListener listener = AdminFooterAdapter.this.listener;
            if (listener != null) {
                AdminActionListener conversationListener = ((ConversationAdapter) listener).listener;
                if (conversationListener != null) {
                    conversationListener.onNewConversationClicked();
                }
            }
        }

    }

}
