/*
 * Renders an admin message followed by a table of tappable suggestions. bindViewHolder fills the
 * optional message bubble, rebuilds the suggestion rows from scratch with a divider between rows,
 * and sets the date and accessibility text. Each suggestion gets its own SuggestionClickListener
 * and the message text a SuggestionLinkListener; both read the adapter's listener when tapped.
 */
package chat.adminmessage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.sdk.DrawableIds;
import app.helpshift.sdk.LayoutIds;
import app.helpshift.sdk.ResourceIds;
import app.sdk.ViewIds;
import app.sdk.core.model.message.MessageMeta;
import app.sdk.core.model.message.ParcelableBase;
import app.sdk.core.model.message.SuggestionMessage;
import app.helpshift.sdk.support.util.logging.LogUtils;

public class SuggestionAdapter extends AdminMessageAdapter {


    public SuggestionAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder1, ParcelableBase message1) {
        SuggestionViewHolder holder = (SuggestionViewHolder) holder1;
        SuggestionMessage suggestionMessage = (SuggestionMessage)message1;
        // Empty text hides only the bubble; the suggestion list and the date are still bound
        // below.
        if (core.api.CoreApi.isNullOrEmpty(suggestionMessage.text)) {
            holder.messageContainer.setVisibility(View.GONE);
        } else {
            holder.messageContainer.setVisibility(View.VISIBLE);

            holder.messageText.setText(formatHtml(suggestionMessage.text));

            int bubbleDrawableId = suggestionMessage.meta.rounded ? DrawableIds.hs__chat_bubble_rounded : DrawableIds.hs__chat_bubble_admin;
            LogUtils.setBubbleBackground(context, holder.messageContainer, bubbleDrawableId, ResourceIds.hs__chatBubbleAdminBackgroundColor);
            holder.messageContainer.setContentDescription(buildContentDescription(suggestionMessage));
            linkifyText(holder.messageText, new SuggestionLinkListener(this, suggestionMessage));
        }

        // Clearing first keeps rows from a recycled holder or an earlier bind from piling up.
        holder.suggestionList.removeAllViews();
        TableRow effectiveDivider = null;
        for (SuggestionMessage.Suggestion suggestion: suggestionMessage.suggestions) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflating with a null parent attaches nothing; each view is placed into a new
            // TableRow right after.
            View suggestionItemView = inflater.inflate(LayoutIds.hs__msg_admin_suggesstion_item, null);
            ((TextView)suggestionItemView.findViewById(ViewIds.admin_suggestion_message)).setText(suggestion.text);

            TableRow row = new TableRow(context);
            row.addView(suggestionItemView);
            View divider = LayoutInflater.from(context).inflate(LayoutIds.hs__section_divider, null);
            // After the loop this holds the divider that follows the last suggestion.
            effectiveDivider = new TableRow(context);
            effectiveDivider.addView(divider);
            holder.suggestionList.addView(row);
            holder.suggestionList.addView(effectiveDivider);
            suggestionItemView.setOnClickListener(new SuggestionClickListener(this, suggestionMessage, suggestion));
        }

        // Removing that last divider leaves dividers only between suggestions: three suggestions
        // add six rows and end with five. With no suggestions effectiveDivider is still null here.
        holder.suggestionList.removeView(effectiveDivider);
        MessageMeta messageMeta = suggestionMessage.meta;
        setVisible(holder.dateText, messageMeta.showDate);
        if (messageMeta.showDate) {
            holder.dateText.setText(suggestionMessage.getDateText());
        }
        // The outer layout gets this description even when the bubble is hidden.
        holder.messageLayout.setContentDescription(buildContentDescription(suggestionMessage));
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View suggestionsContainerView = inflater.inflate(LayoutIds.hs__msg_admin_suggesstions_container, parent, false);
        return new SuggestionViewHolder(suggestionsContainerView);
    }


    /**
     * Looks up the bubble, outer layout, suggestion table, text and date views once per inflated
     * row.
     */
    public final class SuggestionViewHolder extends RecyclerView.ViewHolder {
        public final View messageContainer;
        public final View messageLayout;
        public final TableLayout suggestionList;
        public final TextView messageText;
        public final TextView dateText;

        public SuggestionViewHolder(View itemView) {
            super(itemView);
            messageLayout = itemView.findViewById(ViewIds.admin_suggestion_message_layout);
            suggestionList = (TableLayout)itemView.findViewById(ViewIds.suggestionsListStub);
            messageText = (TextView)itemView.findViewById(ViewIds.admin_message_text);
            messageContainer = itemView.findViewById(ViewIds.admin_message_container);
            dateText = (TextView)itemView.findViewById(ViewIds.admin_date_text);
        }

    }
}
