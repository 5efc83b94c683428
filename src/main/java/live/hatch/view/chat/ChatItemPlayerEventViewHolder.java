/*
 * Renders player join, leave and leader-promotion events as one line. The player's name is colored
 * with the highlight or the destructive color, and the event time is shown beside it. Colors and
 * margins are read once in the constructor. bindItem picks the text by part type; for the EVENT
 * type it picks by event type. It then sets the time and adjusts the vertical margins next to
 * separators.
 */
package live.hatch.view.chat;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import live.hatch.R;
import live.hatch.data.chat.ChatItemEventType;
import live.hatch.data.chat.ChatItemPartType;
import live.hatch.view.component.ExtendedTextView;

import chat.model.ChatItem;
import chat.model.ChatItemPart;
import app.linking.token.UserProfile;
import app.util.SpannableUtils;
import q.a.v3.chat.ChatItemViewHolder;
import app.core.ui.text.StyledTypefaceSpan;

public class ChatItemPlayerEventViewHolder extends ChatItemViewHolder {
    public static final String LOG_TAG = "ChatItemPEVH";

    @BindView(R.id.chat_item_player_event_text) public TextView textView;
    @BindView(R.id.chat_item_player_event_time) public TextView timeView;

    public final int highlightColor;
    public final int destructiveColor;
    public final int margin;
    public final int bottomMargin;

    public ChatItemPlayerEventViewHolder(ViewGroup parent, LayoutInflater inflater) {
        super(inflater.inflate(R.layout.chat_item_player_event, parent, false));

        ButterKnife.bind(this, itemView);

        final Context context = itemView.getContext();

        // Resolved once per holder so each bind does not read the resources again.
        highlightColor = context.getColor(R.color.fg_highlight_bright);
        destructiveColor = context.getColor(R.color.fg_destructive_action);
        margin = context.getResources().getDimensionPixelOffset(R.dimen.margin_1x);
        // The layout's original bottom margin is captured before any bind overwrites it, so it can
        // be restored next to a separator.
        bottomMargin = ((ViewGroup.MarginLayoutParams) itemView.getLayoutParams()).bottomMargin;
    }

    private SpannableUtils.SpanBuilder buildPlayerPart(final UserProfile sender, boolean highlight) {
        // highlight true gives highlightColor and false gives destructiveColor; join and leader
        // promotion pass true, leave passes false.
        return buildNameSpan(sender, highlight ? highlightColor : destructiveColor);
    }

    private CharSequence buildLeaderChangedText(ChatItemPart part, UserProfile sender) {
        final ChatItemEventType eventType = part.getEventType();

        // With no event type the text is cleared and null is returned, and bindItem then sets that
        // null as the text.
        if (eventType == null) {
            Log.e(LOG_TAG, "No event type");
            textView.setText(null);
            return null;
        }

        switch (eventType) {
            case PROFILE_GROUP_LEADER_PROMOTED:
                return buildEventText(R.string.chat_leader_changed, sender, true, null);
            default:
                // Any other event type yields null, which bindItem shows as empty text.
                return null;
        }
    }


    @Override
    public void bindItem(final ChatItem item, final ChatItemPart part, boolean hasPreviousSeparator, boolean hasNextSeparator, boolean hasNextMessage) {
        final ChatItemPartType actionType = part.getPartType();

        // This early return, and the one below for a missing sender or nick, leave the text, time
        // and margins from the previous bind.
        if (actionType == null) {
            Log.e(LOG_TAG, "Not player event action type");
            return;
        }

        final UserProfile sender = item.getSender();

        if (sender == null || sender.getNick() == null) {
            Log.e(LOG_TAG, "No sender");
            return;
        }

        final CharSequence text;

        switch (actionType) {
            case EVENT:
                text = buildLeaderChangedText(part, sender);
                break;
            case LEAVE:
                text = buildEventText(R.string.chat_player_action_leave, sender, false, null);
                break;
            case JOIN:
                text = buildEventText(R.string.chat_player_action_join, sender, true, null);
                break;
            // An unrecognised part type is logged and shown as empty text.
            default:
                Log.e(LOG_TAG, "Unknown event type: " + actionType);
                text = "";
        }

        textView.setText(text);
        bindTime(item, timeView);

        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        // Example: right after a separator the top margin is 0; right before one the bottom margin
        // is the layout's original value; between two events both margins are margin_1x.
        layoutParams.topMargin = hasPreviousSeparator ? 0: margin;
        layoutParams.bottomMargin = hasNextSeparator ? bottomMargin : margin;
        itemView.setLayoutParams(layoutParams);
    }

    public CharSequence buildEventText(int eventTemplateId, UserProfile user, boolean highlightPlayer, String event) {
        final Context context = itemView.getContext();
        final String eventTemplate = context.getString(eventTemplateId);

        // Capacity 2 fits the player span plus an optional event span, passed to the formatter in
        // that order.
        final List<SpannableUtils.SpanBuilder> spans = new ArrayList<>(2);

        spans.add(buildPlayerPart(user, highlightPlayer));

        // Every call in this class passes a null event, so only the player span is added there.
        if (event != null) {
            final Typeface eventTypeface = ExtendedTextView.FontHelper.loadTypeface("Nexa", "Bold", context);
            final int textColor = context.getColor(R.color.main_text_color_dark_theme);
            // When an event string is given, it is styled with the bold font and the dark-theme
            // text color.
            spans.add(SpannableUtils.SpanBuilder.create(event, () -> new StyledTypefaceSpan(eventTypeface, textColor), null));
        }

        return SpannableUtils.format(eventTemplate, null, spans);
    }
}
