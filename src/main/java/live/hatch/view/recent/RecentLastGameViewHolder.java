/*
 * Shows the user's most recent item as a card with a title, teaser, still image and a video
 * preview on a SurfaceView, or an empty view when there is no item. The constructor takes a
 * VideoPlayer from the host and attaches it to the surface. bindItem fills the texts and click
 * handlers, then bindVideo observes the host's media source and either prepares or stops the
 * player. playerListener swaps the still image for video while playing. Pause and resume toggle
 * the player, and destroy passes it back through setUserState.
 */
package live.hatch.view.recent;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;

import shared.support.rx.util.MessageBuilder;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.service.IImageLoadService;
import live.hatch.view.control.ButtonWithProgressing;

import app.catalog.model.ReferencedItem;
import app.player.state.PlayerEventAdapter;
import app.player.state.VideoPlayer;
import app.feature.recommendations.RecentItemsViewModel;
import q.a.v3.paging.PagedViewHolder;

import rx.subscriptions.SerialSubscription;

/**
 * Last game view.
 */
public class RecentLastGameViewHolder extends PagedViewHolder {

    public final SerialSubscription imageSubscription = new SerialSubscription();
    public final SerialSubscription playerSubscription = new SerialSubscription();
    /**
     * set unsubscribes the previous media-source observation, so rebinding to another item stops
     * updates from the old one.
     */
    public final SerialSubscription sourceSubscription = new SerialSubscription();
    public final VideoPlayer player;
    public final RecentItemsViewModel host;
    /**
     * The still image stays over the surface until the player is both ready and playing; states
     * other than those and ended leave visibility unchanged.
     */
    public final Player.EventListener playerListener = new PlayerEventAdapter() {
        @Override
        public void onPlayerStateChanged(boolean playing, int state) {
            if (playing && state == Player.STATE_READY) {
                // Remove the background image, we're starting to render frames
                imageView.setVisibility(View.GONE);
            } else if (state == Player.STATE_ENDED) {
                // Show the background image, we ended
                imageView.setVisibility(View.VISIBLE);
            }
        }
    };

    @BindView(R.id.recent_items_last_game_surface)
    public SurfaceView surfaceView;
    @BindView(R.id.recent_items_last_game_image)
    public ImageView imageView;
    @BindView(R.id.recent_items_last_game_title)
    public TextView titleView;
    @BindView(R.id.recent_items_last_game_teaser)
    public TextView teaserView;
    @BindView(R.id.recent_items_last_game_play)
    public ButtonWithProgressing playView;
    @BindView(R.id.recent_items_last_game_empty_view)
    public ViewGroup emptyView;

    public RecentLastGameViewHolder(ViewGroup parent, LayoutInflater from, RecentItemsViewModel host) {
        super(from.inflate(R.layout.recent_items_last_game, parent, false));
        this.host = host;
        ButterKnife.bind(this, itemView);
        // The player comes from the host and is not built here, so this same instance is what
        // destroy passes to setUserState.
        player = host.getMediaConfig();
        player.setVideoSurfaceView(surfaceView);
        player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        playView.setText(itemView.getContext().getString(R.string.game_continue));
    }

    private void bindVideo(final ReferencedItem recentItem) {
        // The image is made visible before subscribing and again on every emitted source, so each
        // new source starts behind the still image until playerListener hides it.
        imageView.setVisibility(View.VISIBLE);
        sourceSubscription.set(presenter.subscribeObservableAction(host.observeMediaSource(recentItem), (source) -> {
            imageView.setVisibility(View.VISIBLE);
            // A null source detaches the listener, hides the surface and stops playback; a
            // non-null one attaches the listener, prepares the source and starts playing.
            if (source == null) {
                player.removeListener(playerListener);
                surfaceView.setVisibility(View.GONE);
                player.setPlayWhenReady(false);
            } else {
                player.addListener(playerListener);
                player.prepare(source);
                surfaceView.setVisibility(View.VISIBLE);
                player.setPlayWhenReady(true);
            }
        }));
    }

    public void enablePlayer(boolean enabled) {
        if (player != null) {
            player.setPlayWhenReady(enabled);
        }
    }

    public void bindItem(final ReferencedItem recentItem) {
        // A null item shows the empty view and returns before any text, handler or video work.
        if (recentItem == null) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        emptyView.setVisibility(View.GONE);
        titleView.setText(recentItem.getName());
        teaserView.setText(recentItem.getTeaser());
        playView.setOnClickListener((v) -> {
            // Items that need a subscription clear the state of the host's callbacks and do not
            // start the game; otherwise the button shows progress until continueGame runs the
            // completion callback.
            if (recentItem.isSubscriptionRequired()) {
                host.createCallbacks().clearState();
            } else {
                playView.setProcessing(true);
                host.continueGame(recentItem, () -> playView.setProcessing(false));
            }
        });
        // The activated state uses the same subscription check as the click handler.
        playView.setActivated(!recentItem.isSubscriptionRequired());
        itemView.setOnClickListener((v) -> host.openDetails(recentItem));
        MessageBuilder.bindSerial(presenter, HatchApplication.getGlobalImageLoader().loadSourceBasic(
                imageView, recentItem.getListImage(), IImageLoadService.Mode.FILL_CENTER), imageSubscription);
        bindVideo(recentItem);
    }

    @Override
    public void destroy() {
        host.setUserState(player);
        super.destroy();
    }

    @Override
    public void onPause() {
        // Playback stops before the base pause and starts again only after the base resume, so the
        // two calls mirror each other.
        enablePlayer(false);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        enablePlayer(true);
    }
}
