/*
 * A playable game row. On bind it shows the player count as a single number or a range, marks the
 * play button activated when no subscription is required, and makes both button and row start
 * play. Play calls the supplied action for the item and shows a processing state until that
 * Single's subscription ends. Play subscriptions go through the SerialSubscription passed in, so a
 * new play cancels the one it holds.
 */
package live.hatch.view.multiplayer.selectgame;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import java.text.MessageFormat;

import live.hatch.R;
import live.hatch.view.control.ButtonWithProgressing;

import app.catalog.model.ReferencedItem;
import app.util.RxUtils;

import rx.Single;
import rx.functions.Func1;
import rx.subscriptions.SerialSubscription;
import rx.subscriptions.Subscriptions;

public class GroupSelectGameItemViewHolder extends GroupSelectGameItemBaseViewHolder {

    // bindings
    @BindView(R.id.recommended_item_wide_mp_select_player_count)
    public TextView             playerCountView;
    @BindView(R.id.recommended_item_wide_mp_select_play)
    public ButtonWithProgressing playView;

    /**
     * Supplied by the constructor, so the creator decides whether holders share it. Setting it
     * cancels what it held.
     */
    public final SerialSubscription    playSubscription;
    /**
     * Turns an item into the Single that performs play, and its result is ignored.
     */
    public final Func1<ReferencedItem, Single<?>> playAction;


    // ---- constructors -----------------

    public GroupSelectGameItemViewHolder(LayoutInflater inflater, ViewGroup parent,
            Func1<ReferencedItem, Single<?>> onPlayItem, SerialSubscription playSubscription) {
        super(inflater.inflate(R.layout.recommended_item_wide_mp_select, parent, false));
        this.playAction = onPlayItem;
        this.playSubscription = playSubscription;
    }


    // ---- view holder implementations ----------

    @Override
    public void bindItem(ReferencedItem item, int position) {
        super.bindItem(item, position);

        // player count
        final int minPlayers = item.getMinPlayerCount();
        final int maxPlayers = item.getMaxPlayerCount();
        final String playerCount;
        // Equal bounds use the single-count string, so 4 and 4 gives one value, 4. Otherwise both
        // bounds fill the range string, so 2 and 4 gives 2 and 4.
        if (minPlayers == maxPlayers) {
            // known player count
            playerCount = MessageFormat.format(
                    itemView.getContext().getString(R.string.multiplayer_game_select_player_count),
                    maxPlayers);
        } else {
            // range player count
            playerCount = MessageFormat.format(
                    itemView.getContext().getString(R.string.multiplayer_game_select_player_count_range),
                    minPlayers, maxPlayers);
        }
        playerCountView.setText(playerCount);

        // play button
        playView.setActivated(!item.isSubscriptionRequired());

        // user interactions
        playView.setOnClickListener(view -> playGame(item));
        // The whole row starts play too, the same as the button.
        itemView.setOnClickListener(view -> playGame(item));
    }


    // ---- helpers ----------

    private void playGame(ReferencedItem item) {
        // Clearing first unsubscribes the old play, whose reset runs before processing is switched
        // on. Clearing after setting would turn the new spinner off.
        playSubscription.set(Subscriptions.empty());
        playView.setProcessing(true);
        // When this subscription is unsubscribed, processing is turned off. The presenter
        // subscribes, and the no-op action discards the result.
        playSubscription.set(presenter.subscribeSingle(
                playAction.call(item).doOnUnsubscribe(() -> playView.setProcessing(false)),
                RxUtils.<Object>noopAction1()));
    }

}
