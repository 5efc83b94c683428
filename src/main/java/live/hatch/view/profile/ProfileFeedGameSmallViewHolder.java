/*
 * Shows a small game card in the profile feed: a fixed title string, the game's name as the
 * description, and one embedded recommendation grid row for the game. The constructor builds the
 * grid row only after view binding, because it needs the bound gameItemView, and registers it with
 * presenter. bind reads the feed content as a ReferencedItem. When that content is absent, bind
 * does nothing beyond the base-class timeline bindings.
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

import app.catalog.model.ReferencedItem;
import app.profile2.ProfileFeedListener;
import app.recommendation.RecommendationDependencies;
import app.recommendation.RecommendationGridRow;
import app.recommendation.RoomContext;
import app.util.RxUtils;
import q.a.i3.profilefeed.ProfileFeed;

public class ProfileFeedGameSmallViewHolder extends ProfileFeedViewHolder {
    public static final String GAME_SMALL_TAG = "ProfileFeedGameSVH";

    @BindView(R.id.profile_feed_title)
    public TextView title;
    @BindView(R.id.profile_feed_description)
    public TextView description;

    @BindView(R.id.recommended_grid_row_carousel_item)
    public ViewGroup gameItemView;

    public final RecommendationGridRow adapter;

    public final RoomContext listener3;

    /**
     * The RoomContext argument is stored as listener3 and later passed to the grid row; the
     * ProfileFeedListener goes to the base class.
     */
    public ProfileFeedGameSmallViewHolder(ViewGroup parent,
            RecommendationDependencies dependencies,
            RoomContext listener, ProfileFeedListener listener2) {
        super(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.profile_feed_game_small_item, parent, false), listener2);
        ButterKnife.bind(this, itemView);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Called after ButterKnife.bind, so gameItemView is already set when the grid row takes
        // it.
        adapter = new RecommendationGridRow(inflater, 7,
                parent, dependencies, RxUtils.noopAction2(), false, gameItemView);
        presenter.addListener(adapter);
        adapter.findViews();
        this.listener3 = listener;
    }

    @Override
    public void bind(ProfileFeed feed, ProfileFeedMetadata metadata) {
        super.bind(feed, metadata);

        ReferencedItem item = feed.getContentAs(ReferencedItem.class);
        if (item == null) {
            return;
        }

        // The title is a fixed string and the game name goes into the description, the reverse of
        // the medium card, which puts the name in its title.
        title.setText(R.string.profile_feed_game_small_title);
        description.setText(item.getName());

        ItemDetails itemDetails = item.toItemDetails(ItemDetails.Type.GAME, "ITEM_WIDGET_WIDE");
        // Converts the item to a GAME ItemDetails with the wide widget key and binds it as a
        // one-element list.
        adapter.bindData(Collections.singletonList(itemDetails), listener3, 0);
    }
}
