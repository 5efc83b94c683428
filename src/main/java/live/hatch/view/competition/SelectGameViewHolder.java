/*
 * Paged list row for a game search result that switches between two states on the same holder.
 * bindDetails shows the game name and its minimum player count, and makes the whole row click
 * through to onItemClick. showPlaceholder hides both texts behind a progress view and removes the
 * click handler. Each method sets the visibility of all three views, so a recycled row never keeps
 * part of its earlier state.
 */
package live.hatch.view.competition;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.R;
import live.hatch.data.item.ItemDetails;

import app.model.ContentAttachments;
import q.a.v3.paging.PagedViewHolder;

import rx.functions.Action1;

public class SelectGameViewHolder extends PagedViewHolder {
    public final Action1<ItemDetails> onItemClick;

    @BindView(R.id.competition_search_item_player_progress)
    public View progressView;

    @BindView(R.id.competition_search_item_name)
    public TextView nameView;

    @BindView(R.id.competition_search_item_player_count)
    public TextView playerCountView;

    public SelectGameViewHolder(LayoutInflater inflater, ViewGroup parent, final Action1<ItemDetails> onItemClick) {
        super(inflater.inflate(R.layout.game_search_item, parent, false));

        this.onItemClick = onItemClick;

        ButterKnife.bind(this, itemView);
    }

    public void bindDetails(final ItemDetails details) {
        nameView.setText(details.getName());

        final ContentAttachments attachments = details.getContent();

        final int minPlayers;

        // A game with no content attachments is counted as needing one player.
        if (attachments == null) {
            minPlayers = 1;
        } else {
            minPlayers = attachments.getMinPlayerCount();
        }

        // minPlayers both picks the plural form and fills in the number. For example, 1 selects
        // the "one" form with "1", and 4 selects the "other" form with "4".
        playerCountView.setText(
                playerCountView.getResources()
                        .getQuantityString(
                                R.plurals.competition_create_games_result_player_count,
                                minPlayers,
                                minPlayers
                        )
        );

        // The lambda captures this bind's details, so a recycled row reports the item it now
        // shows.
        itemView.setOnClickListener(v -> onItemClick.call(details));

        nameView.setVisibility(View.VISIBLE);
        playerCountView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
    }

    public void showPlaceholder() {
        nameView.setText(" ");
        // Without this, tapping a placeholder would report whatever item the row last showed.
        itemView.setOnClickListener(null);
        nameView.setVisibility(View.INVISIBLE);
        playerCountView.setVisibility(View.INVISIBLE);
        progressView.setVisibility(View.VISIBLE);
    }
}
