/*
 * Abstract base for every chat row holder. ChatAdapter calls bindItem with the message, its first
 * part, whether the rows on either side share its view type, and a continuation-chain flag. The
 * attach and detach hooks do nothing unless a subclass overrides them. Subclasses can use the
 * helpers for a coloured sender name and a short localized timestamp.
 */
package q.a.v3.chat;

import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.FormatStyle;

import chat.model.ChatItem;
import chat.model.ChatItemPart;
import app.linking.token.UserProfile;
import q.a.v3.paging.PagedViewHolder;
import app.util.SpannableUtils;

public abstract class ChatItemViewHolder extends PagedViewHolder {

    /**
     * Short localized date-and-time style, in the format of the device locale.
     */
    private final static DateTimeFormatter TIME_FORMAT =
            DateTimeFormatter.ofLocalizedDateTime(FormatStyle.SHORT);

    public ChatItemViewHolder(View itemView) {
        super(itemView);
    }

    public void onViewDetached() {

    }

    public void onViewAttached() {

    }

    public abstract void bindItem(ChatItem chatItem,
                                  ChatItemPart part,
                                  boolean showingAsPrevious,
                                  boolean showingAsNext,
                                  boolean continuation);

    /**
     * Uses the player's nick, or "[unknown]" when the player or nick is null, wrapped in a
     * foreground-colour span of the given colour.
     */
    public SpannableUtils.SpanBuilder buildNameSpan(UserProfile player,
                                                    @ColorInt int color) {
        final String nick = player == null ? null : player.getNick();
        return ((SpannableUtils.SpanBuilder) null)
                .create(nick != null ? nick
                                : "[unknown]",
                        () -> new ForegroundColorSpan(color),
                        null);
    }

    public void bindTime(ChatItem chatItem, TextView timeView) {
        // A message with no creation time clears the time text.
        timeView.setText(chatItem.getCreatedAt() == null ? null
                : TIME_FORMAT.format(
                        chatItem.getCreatedAt()
                ));
    }
}
