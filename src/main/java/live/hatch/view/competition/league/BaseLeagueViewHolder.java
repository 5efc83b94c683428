/*
 * Shared base for league list rows. Each row shows a competition's first game with its featured
 * video and image, then hands the rest of the row to a subclass. bindBlock hides the row when the
 * competition or its first item details are missing. Otherwise it binds a video reference and an
 * image reference through one ItemDisplayBinder per holder, and only then calls bindContent.
 * accept forwards the requested play state to that binder, so a ViewProvider consumer can start or
 * stop this row's video.
 */
package live.hatch.view.competition.league;

import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import live.hatch.R;
import live.hatch.data.ContentReference;
import live.hatch.data.item.ItemDetails;

import app.competition.data.Competition;
import app.ui.recycler.LifecycleViewHolder;
import app.recommendation.ItemDisplayBinder;
import app.recommendation.RecommendationDependencies;
import app.recommendation.RoomContext;
import app.recommendation.ViewProvider;

import rx.subscriptions.SerialSubscription;

@SuppressWarnings("WeakerAccess")
public abstract class BaseLeagueViewHolder extends LifecycleViewHolder implements ViewProvider {
    public static final String TAG = "BaseLeagueVH";

    /**
     * Lives as long as the holder and is handed to each image load. A SerialSubscription
     * unsubscribes its previous value when a new one is set into it.
     */
    public final SerialSubscription imageSubscription = new SerialSubscription();

    /**
     * Built once per holder from the holder's presenter and the dependencies' ad tracker, and
     * reused on every bind.
     */
    public final ItemDisplayBinder mediaController;

    @BindView(R.id.competition_list_item_image)
    public ImageView itemImageView;

    @BindView(R.id.competition_list_item_video_surface)
    public TextureView videoSurfaceView;

    /**
     * The ButterKnife fields are not bound here. A subclass must bind them, as
     * LeagueEndedViewHolder does in its constructor, before bindBlock runs.
     */
    public BaseLeagueViewHolder(View itemView, RecommendationDependencies dependencies) {
        super(itemView);

        mediaController = new ItemDisplayBinder(presenter, dependencies.getAdTracker());
    }

    @Override
    public View getView() {
        return itemView;
    }

    @Override
    public boolean accept(boolean playing) {
        // Returns whatever the binder reports for the requested state.
        return mediaController.setVideoPlaying(playing);
    }

    public abstract void bindContent(Competition competition, ItemDetails details, RoomContext context, int position);

    public void bindBlock(Competition competition, RoomContext context, int position) {
        // A null competition is treated the same as one with no first item details.
        final ItemDetails details = competition == null ? null : competition.getFirstItemDetails();

        if (details == null) {
            Log.e(TAG, "No competition or a game for a competition block");
            // Returning here skips bindContent, so subclasses never receive a null competition or
            // null details.
            itemView.setVisibility(View.GONE);
            return;
        }
        // Needed because a recycled row may have been hidden by an earlier bind.
        itemView.setVisibility(View.VISIBLE);

        final ContentReference image = details.findFirstArt(
                "ITEM_FEATURED",
                ContentReference.MediaType.VIDEO,
                null
        );

        // The video goes onto the texture surface, and the image view is also passed in alongside
        // it.
        mediaController.bindVideoReference(
                image,
                videoSurfaceView,
                itemImageView
        );

        final ContentReference imageRef = ItemDisplayBinder.findImageReference(
                details,
                "ITEM_WIDGET_FEATURED",
                "ITEM_FEATURED"
        );

        mediaController.loadImageReference(
                itemImageView,
                imageRef,
                imageSubscription
        );

        // Runs last, after all shared media is bound.
        bindContent(competition, details, context, position);
    }
}
