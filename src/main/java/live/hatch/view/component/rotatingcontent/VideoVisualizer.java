/*
 * Shows a still image and then a video inside one rotating-content slot, taking a player from the
 * shared MediaSourceProvider and giving it back when done. createView must run before prepare().
 * It inserts a TextureView as the first child of contentView, or reuses the one in a recycled
 * view, and hides everything. prepare() joins the image load with player preparation, which starts
 * after a delay, and reveals the views once a non-null state arrives. play() restarts the video
 * and completes at the first ended state. deinit() and releasePlayer() hide the surface and return
 * the player. The player field is read and written under lock.
 */
package live.hatch.view.component.rotatingcontent;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import java.util.concurrent.TimeUnit;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.service.IImageLoadService;

import app.presenter.MediaSourceProvider;
import app.player.state.PlayerStateTracker;
import app.player.state.VideoPlayer;
import app.rotating.views.LayoutBoundVisualizer;
import app.rotating.views.PreparationStateMerger;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class VideoVisualizer extends LayoutBoundVisualizer {
	public final String videoUrl;
	public final String imageUrl;
	public final MediaSourceProvider playerPool;
	/**
	 * Set by createPlayer and nulled by releasePlayer, so isReleased() is true while this is null.
	 */
	public VideoPlayer player = null;
	public final Object lock = new Object();
	@BindView(R.id.recommended_item_promotion_main_content)
	public ViewGroup contentView;
	@BindView(R.id.rotating_video_view_still_image)
	public ImageView stillImageView;
	public View surfaceContainer;
	public TextureView textureView;
	public PlayerStateTracker playerListener;
	/**
	 * True from createView until deinit; preparePlayback checks it so a delayed timer that fires
	 * after deinit takes no player.
	 */
	public boolean attached = false;
	/**
	 * Playback preparation starts this long after prepare() is subscribed, so the still image
	 * gets a head start.
	 */
	public static final long SWITCH_DELAY_MS = 500;

	public VideoVisualizer(String videoUrl, String imageUrl, MediaSourceProvider playerPool) {
		this.videoUrl = videoUrl;
		this.imageUrl = imageUrl;
		this.playerPool = playerPool;
	}

	@Override
	public Visualizer copy() {
		// The new instance shares the URLs and pool but starts with no views, player or attached
		// flag.
		return new VideoVisualizer(this);
	}

	public VideoVisualizer(VideoVisualizer src) {
		this.videoUrl = src.videoUrl;
		this.imageUrl = src.imageUrl;
		this.playerPool = src.playerPool;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.rotating_content_video;
	}

	@Override
	public void deinit() {
		this.attached = false;
		// Runs before surfaceContainer is nulled so releasePlayer can still hide the surface.
		releasePlayer();
		this.surfaceContainer = null;
		this.textureView = null;
		if (stillImageView != null) {
			stillImageView.setVisibility(View.VISIBLE);
		}
		if (contentView != null) {
			contentView.setVisibility(View.INVISIBLE);
		}
		super.deinit();
	}

	@Override
	public View createView(View oldView, ViewGroup container) {
		this.attached = true; // Will be set to false in deinit().
		View view = super.createView(oldView, container);
		Context context = container.getContext();
		// With no recycled view, a fresh TextureView is built and added at index 0, the first
		// child, so it is drawn beneath contentView's other children such as the still image.
		if (oldView == null) {
			textureView = new TextureView(context);
			textureView.setId(R.id.video_visualizer_surface);
			surfaceContainer = textureView;
			surfaceContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			contentView.addView(surfaceContainer, 0);
		} else {
			textureView = (TextureView) oldView.findViewById(R.id.video_visualizer_surface);
			surfaceContainer = textureView;
		}
		// Everything stays hidden until prepare() emits a non-null state.
		surfaceContainer.setVisibility(View.INVISIBLE);
		stillImageView.setVisibility(View.INVISIBLE);
		contentView.setVisibility(View.INVISIBLE);
		return view;
	}

	@Override
	public boolean isReleased() {
		synchronized (lock) {
			return player == null;
		}
	}

	@Override
	public Observable<PreparationState> prepare() {
		contentView.setVisibility(View.INVISIBLE);
		// Without an image URL the stream emits a single null so combineLatest can still fire.
		// With a URL it emits null first, then MINIMAL_READY for each load emission.
		Observable<PreparationState> imageObservable = (imageUrl == null) ? Observable.just((PreparationState) null) : loadStillImage()
				.map(ignore -> PreparationState.MINIMAL_READY)
				.startWith((PreparationState) null);

		// Waits SWITCH_DELAY_MS on the main thread, then switches to the playback stream.
		Observable<PreparationState> playbackObservable = Observable.timer(SWITCH_DELAY_MS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
				.switchMap(ignore -> preparePlayback());

		// combineLatest emits only after both streams have emitted once; the merger picks the
		// combined state, and nulls are dropped, so views stay hidden until one side is ready.
		return Observable.combineLatest(imageObservable, playbackObservable, PreparationStateMerger.INSTANCE)
				.filter(state -> state != null)
				.doOnNext(state -> {
					if (contentView != null) {
						contentView.setVisibility(View.VISIBLE);
					}
					if (stillImageView != null) {
						// The still image stays visible only for MINIMAL_READY; for any other
						// state it is hidden so the video surface shows through.
						stillImageView.setVisibility(((state == PreparationState.MINIMAL_READY) ? View.VISIBLE : View.INVISIBLE));
					}
				});
	}

	private Observable<PreparationState> preparePlayback() {
		synchronized (lock) {
			if (!attached) {
				// Once detached, READY is reported at once and no player is taken from the pool.
				return Observable.just(PreparationState.READY);
			} else {
				this.surfaceContainer.setVisibility(View.VISIBLE);

				// Prepare for playing, then show the surface once the player reports ready.
				createPlayer();
				playerListener = new PlayerStateTracker();
				Observable<Integer> playerStateObservable = playerListener.getState();

				if (player != null) {
					player.addListener(playerListener);
					player.setPlayWhenReady(false);

					player.setVideoTextureView(textureView);
				}

				// Emits null first so the image side can be shown early, then READY once, on the
				// first state 3, after the surface is made visible.
				return playerStateObservable
						.filter(state -> state == 3) // ready
						.take(1)
						.observeOn(AndroidSchedulers.mainThread())
						.doOnNext(ignore -> {
							if (surfaceContainer != null) {
								surfaceContainer.setVisibility(View.VISIBLE);
							}
						})
						.map(ignore -> PreparationState.READY)
						.startWith((PreparationState) null);
			}
		}
	}

	private void createPlayer() {
		synchronized (lock) {
			if (player != null) {
				// Any player already held goes back to the pool first, so repeated prepare() calls
				// never hold two.
				releasePlayer();
			}
			player = playerPool.getMediaState();
			player.prepare(playerPool.createMediaSource(Uri.parse(videoUrl)));
		}
	}

	private Observable<?> loadStillImage() {
		return HatchApplication.getGlobalImageLoader().loadUriNoRecolor(stillImageView, Uri.parse(imageUrl), IImageLoadService.Mode.FILL_CENTER, 0, true);
	}

	@Override
	public void seekToStart() {
		if (player != null) {
			player.seekTo(0);
		}
	}

	@Override
	public Observable<?> play() {
		// Deferred so the player is checked when play() is subscribed, not when it is called. If
		// it is already released, 4 is emitted and the stream completes at once.
		return Observable.defer(() -> {
					synchronized (lock) {
						if (player == null) {
							return Observable.just(4); // ended
						}
						playerListener.resetIfEnded();
						player.seekTo(0);
						player.setPlayWhenReady(true);
						return playerListener.getState();
					}
				})
				.filter(ended -> ended == 4)
				.take(1)
				.observeOn(AndroidSchedulers.mainThread());
	}

	public void releasePlayer() {
		synchronized (lock) {
			// The surface is hidden even when no player is held.
			if (surfaceContainer != null) {
				surfaceContainer.setVisibility(View.INVISIBLE);
			}
			if (this.player == null) {
				return;
			}
			// Errors while detaching are logged and swallowed, so the player is still returned to
			// the pool and the field is cleared.
			try {
				player.setVideoSurfaceView(null);

				if (player != null) {
					player.removeListener(playerListener);
				}
			} catch (Exception ex) {
				Log.e("Video", "Video stop error", ex);
			}
			if (player != null && playerPool != null) {
				playerPool.setMediaState(player);
			}
			player = null;
		}
	}
}
