/*
 * Feeds a RecyclerView with option rows; each row shows an option title, with background
 * highlights over the given character ranges. onCreateViewHolder inflates a row and wires its
 * layout's clicks to the holder. A click looks up the option at the holder's current adapter
 * position and passes it to the listener, cast to ConversationScreen. onBindViewHolder also sets a
 * spoken description built from the option text.
 */
package helpshift.ui.picker;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.api.CoreApi;

import app.support.IdResources;
import app.helpshift.sdk.LayoutIds;
import app.helpshift.sdk.ResourceIds;
import app.helpshift.sdk.StringResources;
import app.support.core.model.HighlightRange;
import app.support.core.model.OptionItem;
import app.helpshift.sdk.support.util.logging.LogUtils;
import app.conversation.ui.AdapterCallback;
import app.support.ui.conversation.ConversationScreen;

import java.util.List;

public class OptionPickerAdapter extends RecyclerView.Adapter {

    /** The list of options */
    public List<OptionItem> items;

    /** UI controller that is notified when an option is selected */
    public AdapterCallback listener;

    /**
     * Initialises the adapter.
     *
     * @param items the list of options that are to be displayed
     * @param listener the UI controller that's notified when an option is selected
     */
    public OptionPickerAdapter(List<OptionItem> items, AdapterCallback listener) {
        this.items = items;
        this.listener = listener;
    }

    /**
     * Inner, not static, so its click handler can read the enclosing adapter's items and listener.
     */
    public class OptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /** The list item containing the option */
        public final View optionLayout;

        /** The text view containing the option */
        public final TextView optionText;

        public OptionViewHolder(View convertView) {
            super(convertView);

            optionText = (TextView) itemView.findViewById(IdResources.hs__option);
            optionLayout = itemView.findViewById(IdResources.option_list_item_layout);

            optionLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION while the row is being removed or its data
            // awaits layout; such clicks are dropped instead of indexing items with -1.
            int position = getAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                OptionItem item = items.get(position);
                ((ConversationScreen) listener).resetOptionInput(item, false);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.hs__picker_option, parent, false);
        return new OptionViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final OptionViewHolder viewHolder = (OptionViewHolder) holder;
        OptionItem item = items.get(position);
        String optionLabel = item.title.text;
        // With no highlight ranges, the plain title is shown without a spannable.
        if (CoreApi.isNullOrEmpty(item.ranges)) {
            viewHolder.optionText.setText(optionLabel);
        } else {
            // The highlight colour is read from a theme attribute, so it follows the current
            // theme.
            int colour = LogUtils.getThemeColor(viewHolder.optionText.getContext(), ResourceIds.hs__searchHighlightColor);
            SpannableString spannable = new SpannableString(optionLabel);
            for (HighlightRange range : item.ranges) {
                // Each range needs its own span, because one span object can mark only one region;
                // the span covers start up to start + length, so start 4 and length 3 marks
                // characters 4 to 6. Ranges must lie within the label, since setSpan throws for an
                // end past its length.
                BackgroundColorSpan span = new BackgroundColorSpan(colour);
                spannable.setSpan(span, range.start, range.start + range.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            viewHolder.optionText.setText(spannable);
        }

        // Formats the plain label, without highlights, into the voice-over string so screen
        // readers announce the option.
        String optionLayoutVoiceOver = viewHolder.optionText.getContext().getString(StringResources.hs__picker_option_list_item_voice_over, optionLabel);
        viewHolder.optionLayout.setContentDescription(optionLayoutVoiceOver);
    }

    @Override
    public int getItemCount() {
        // The adapter holds the caller's list itself, so changes to that list need a notify call
        // before they are drawn.
        return items.size();
    }
}
