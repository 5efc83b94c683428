/*
 * Shows a game entry in the profile feed as a titled card that embeds one recommendation grid row
 * and a play button. The constructor inflates the layout and binds views, then builds the grid row
 * around the bound game item view and registers it with presenter. bind runs the base timeline
 * bindings and reads the feed content as a ReferencedItem. It then feeds a single converted
 * ItemDetails to the grid row before wiring the play button.
 */
package live.hatch.view.profile;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Collections;

import live.hatch.R;
import live.hatch.data.item.ItemDetails;
import live.hatch.view.control.ButtonWithProgressing;

import app.catalog.model.ReferencedItem;
import app.profile2.ListPresenter;
import app.profile2.ProfileFeedListener;
import app.recommendation.RecommendationDependencies;
import app.recommendation.RecommendationGridRow;
import app.recommendation.RoomContext;
import app.util.RxUtils;
import q.a.i3.profilefeed.ProfileFeed;

public class ProfileFeedGameMediumViewHolder extends ProfileFeedViewHolder {
    public static final String GAME_MEDIUM_TAG = "ProfileFeedGameMVH";

    @BindView(R.id.user_progress_title)
    public TextView title;
    @BindView(R.id.recommended_grid_row_carousel_item)
    public ViewGroup gameItemView;
    @BindView(R.id.user_progress_play)
    public ButtonWithProgressing playView;

    public final RecommendationGridRow adapter;

    public final RoomContext listener2;

    public final ListPresenter actions;

    /**
     * The RoomContext argument is kept in listener2 and passed to the grid row, while the
     * ProfileFeedListener argument goes to the base class as listener.
     */
    public ProfileFeedGameMediumViewHolder(ViewGroup parent,
            RecommendationDependencies dependencies,
            RoomContext listener, ListPresenter actions,
            ProfileFeedListener listener2) {
        super(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.profile_feed_game_medium_item, parent, false), listener2);
        ButterKnife.bind(this, itemView);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Must come after ButterKnife.bind, because gameItemView is handed to the grid row and is
        // only set by binding.
        adapter = new RecommendationGridRow(inflater, 7,
                parent, dependencies, RxUtils.noopAction2(), false, gameItemView);
        presenter.addListener(adapter);
        adapter.findViews();
        this.listener2 = listener;
        this.actions = actions;
    }

    private void bindPlayButton(ReferencedItem game) {
        // A game that needs a subscription only calls clearState on actions.getItem(). Any other
        // game shows progress on the button until load invokes its completion callback.
        playView.setOnClickListener(view -> {
            if (game.isSubscriptionRequired()) {
                actions.getItem().clearState();
            } else {
                playView.setProcessing(true);
                actions.load(game, () -> playView.setProcessing(false));
            }
        });
        // The activated state marks the button as playable; for example, it is false for a game
        // that requires a subscription.
        playView.setActivated(!game.isSubscriptionRequired());
    }

    @Override
    public void bind(ProfileFeed feed, ProfileFeedMetadata metadata) {
        super.bind(feed, metadata);

        ReferencedItem game = feed.getContentAs(ReferencedItem.class);
        // When the content is not available as a ReferencedItem, only the base-class bindings run.
        if (game == null) {
            return;
        }

        title.setText(game.getName());

        ItemDetails itemDetails = game.toItemDetails(ItemDetails.Type.GAME, "ITEM_WIDGET_WIDE");
        // The grid row always gets a one-element list here, so it shows exactly this game.
        adapter.bindData(Collections.singletonList(itemDetails), listener2, 0);
        bindPlayButton(game);
    }
}
