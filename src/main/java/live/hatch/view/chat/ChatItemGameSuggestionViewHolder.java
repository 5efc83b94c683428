/*
 * Renders a game suggestion in chat. It labels the suggestion with the sender's nick, then loads
 * the suggested item's details asynchronously to fill in the name and grid image. One constructor
 * inflates the non-leader layout; the other takes an already inflated view so subclasses can
 * supply their own. The two SerialSubscriptions track the details load and the image load
 * separately, so a new bind cancels both.
 */
package live.hatch.view.chat;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import shared.support.rx.util.MessageBuilder;

import java.text.MessageFormat;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.data.ContentReference;
import live.hatch.data.item.ItemDetails;
import live.hatch.service.IImageLoadService;

import chat.model.ChatItem;
import chat.model.ChatItemPart;
import app.multiplayer.group.ChatEventData;
import app.linking.token.UserProfile;
import app.util.UriUtil;
import q.a.v3.chat.ChatItemViewHolder;
import app.multiplayer.MultiplayerChatViewModel;

import rx.Observable;
import rx.subscriptions.SerialSubscription;
import rx.subscriptions.Subscriptions;

public class ChatItemGameSuggestionViewHolder extends ChatItemViewHolder {
    public static final String LOG_TAG = "CIGameSuggestionVH";

    @BindView(R.id.chat_item_game_suggestion_image) public ImageView imageView;
    @BindView(R.id.chat_item_game_suggestion_suggester) public TextView suggesterView;
    @BindView(R.id.chat_item_game_suggestion_item_name) public TextView itemNameView;

    public final SerialSubscription itemSubscription = new SerialSubscription();
    public final SerialSubscription imageSubscription = new SerialSubscription();

    public final MultiplayerChatViewModel gameService;

    public ChatItemGameSuggestionViewHolder(final ViewGroup parent, final LayoutInflater inflater, MultiplayerChatViewModel gameService){
        this(inflater.inflate(R.layout.chat_item_game_suggestion_not_leader, parent, false), gameService);
    }

    public ChatItemGameSuggestionViewHolder(View v, MultiplayerChatViewModel gameService){
        super(v);

        this.gameService = gameService;

        ButterKnife.bind(this, v);
    }

    @Override
    public void bindItem(final ChatItem item, final ChatItemPart part, final boolean hasPreviousSeparator, final boolean hasNextSeparator, final boolean hasNextMessage) {
        final ChatEventData eventData = part.getEventData();

        // Cancelling the pending loads and clearing the name and image first stops a recycled
        // holder from showing stale content while the new load runs, or after an early return.
        itemSubscription.set(Subscriptions.empty());
        imageSubscription.set(Subscriptions.empty());
        itemNameView.setText(null);
        imageView.setImageDrawable(null);

        // With no event data, only the name and image have been cleared; the suggester label keeps
        // its previous text.
        if(eventData == null){
            Log.e(LOG_TAG, "No game suggestion data");
            return;
        }

        final Context appContext = itemView.getContext();

        // The template is filled by MessageFormat, so a placeholder such as {0} becomes the
        // display name, and single quotes in the template act as quoting characters.
        final String suggestionLabelTemplate = appContext.getString(R.string.chat_game_suggestion_title);
        final UserProfile sender = item.getSender();
        final String suggesterName = sender == null ? null : sender.getNick();
        // A missing sender or a missing nick both show "[unknown]".
        final String suggesterDisplayName = suggesterName == null ? "[unknown]" : suggesterName;

        suggesterView.setText(MessageFormat.format(suggestionLabelTemplate, suggesterDisplayName));

        final String itemId = eventData.getParentItemOrItem();
        if (itemId == null) {
            Log.e(LOG_TAG, "No game suggestion item ID");
            return;
        }

        // The item version from the event data is passed along with the id.
        final Observable<ItemDetails> itemObservable = gameService.loadItemDetails(itemId, eventData.getParentItemVersionOrItemVersion());

        itemSubscription.set(presenter.subscribeObservableAction(itemObservable, details -> {
            final String name = details.getName();

            // Every emission of details updates the name, with "[unknown]" shown for a null name.
            itemNameView.setText(name == null ? "[unknown]" : name);

            final ContentReference contentReference = details.getGridImage();
            final String imageUriString = contentReference == null ? null : contentReference.getUrl();

            // The image request is bound through imageSubscription, which the reset at the top of
            // bindItem cancels; the placeholder drawable is passed along with the parsed URI.
            MessageBuilder.bindSerial(presenter, HatchApplication.getGlobalImageLoader().loadUriWithSize(imageView, UriUtil.parseUri(imageUriString), IImageLoadService.Mode.FILL_CENTER, R.drawable.ic_crop_original_placeholder_55dp), imageSubscription);
        }));
    }
}
