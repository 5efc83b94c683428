/*
 * Shows a game-start event in chat. bindItem reads the game id and lobby id from the part's event
 * data, asks gameService for the game details and for whether the user is the sender in that
 * lobby, and combines the two streams. Each time either stream emits, bindStartState redraws the
 * message and status views. The subscription is kept in a SerialSubscription, so rebinding a
 * recycled holder replaces the previous one instead of letting old results overwrite the new item.
 */
package live.hatch.view.chat;

import android.graphics.Typeface;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Collections;

import live.hatch.R;
import live.hatch.data.item.ItemDetails;
import live.hatch.view.component.ExtendedTextView;

import chat.model.ChatItem;
import chat.model.ChatItemPart;
import app.multiplayer.group.ChatEventData;
import app.util.SpannableUtils;
import q.a.v3.chat.ChatItemViewHolder;
import app.core.ui.text.StyledTypefaceSpan;
import app.multiplayer.MultiplayerChatViewModel;

import rx.Observable;
import rx.subscriptions.SerialSubscription;

public class ChatItemGameStartViewHolder extends ChatItemViewHolder {
    @BindView(R.id.chat_item_game_start_event_message) public TextView messageView;
    @BindView(R.id.chat_item_game_start_event_progress) public View progressView;
    @BindView(R.id.chat_item_game_start_event_started_icon) public View startedIconView;

    /**
     * Holds only the latest bind's subscription; setting a new one unsubscribes the previous one.
     */
    public final SerialSubscription messageSubscription = new SerialSubscription();
    public final MultiplayerChatViewModel gameService;

    public ChatItemGameStartViewHolder(final LayoutInflater inflater, final ViewGroup parent, MultiplayerChatViewModel gameService){
        super(inflater.inflate(R.layout.chat_item_game_start_event, parent, false));

        this.gameService = gameService;

        ButterKnife.bind(this, itemView);
    }

    private void bindStartState(final ItemDetails game, boolean isSender) {
        final String contextPart;

        // The sender sees the "starting" text with a progress indicator; everyone else sees
        // "started" with the started icon.
        if(isSender){
            contextPart = itemView.getResources().getString(R.string.chat_game_starting);
        } else {
            contextPart = itemView.getResources().getString(R.string.chat_game_started);
        }

        final Typeface gameTypeface = ExtendedTextView.FontHelper.loadTypeface("Nexa", "Bold", itemView.getContext());
        // A missing game still renders, with a placeholder in place of the name.
        final String gameName = game == null ? "[unknown]" : game.getName();

        // The game name is styled with the bold font and passed as the only span argument when the
        // context string is formatted.
        final SpannableUtils.SpanBuilder gamePart = SpannableUtils.SpanBuilder.create(gameName, () -> new StyledTypefaceSpan(gameTypeface), null);

        final CharSequence message = SpannableUtils.format(contextPart, null, Collections.singletonList(gamePart));

        messageView.setText(message);

        if(isSender){
            // INVISIBLE keeps the icon's space in the layout, while GONE removes the progress view
            // from the layout entirely.
            startedIconView.setVisibility(View.INVISIBLE);

            progressView.setVisibility(View.VISIBLE);
        } else {
            startedIconView.setVisibility(View.VISIBLE);

            progressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindItem(final ChatItem item, final ChatItemPart part, final boolean hasPreviousSeparator, final boolean hasNextSeparator, final boolean hasNextMessage) {
        final ChatEventData eventData = part.getEventData();
        final String gameId = eventData == null ? null : eventData.getParentItemOrItem();

        // With no game id, one null value is emitted so combineLatest can still fire and the
        // placeholder name is shown.
        final Observable<ItemDetails> gameObservable = gameId == null ? Observable.just(null) : gameService.loadItemDetails(gameId, null);

        final String contextId = eventData == null ? null : eventData.getLobby();
        // With no lobby id, the user is treated as not the sender.
        final Observable<Boolean> isHostObservable = contextId == null ? Observable.just(false) : gameService.isSender(contextId);

        // combineLatest emits only after both streams have produced a value, then again on every
        // later value from either; for example, details arriving after isSender has emitted false
        // cause one render in the "started" state.
        messageSubscription.set(presenter.subscribeObservableAction(Observable.combineLatest(gameObservable, isHostObservable, Pair::new), v -> bindStartState(v.first, v.second)));
    }
}
