/*
 * A list item that shows a placeholder image, then plays a video through a player taken from a
 * shared pool. A pulsing indicator shows while the video loads or buffers. The placeholder is
 * hidden once playback is ready. When playback ends, the player goes back to the pool and the
 * onFinished callback runs. setup() must be called first, since it supplies the pool, URL and
 * indicator colours. The shown and paused flags gate starting and releasing, so repeated lifecycle
 * calls do nothing.
 */
package live.hatch.view.component.videosequence;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import butterknife.BindView;

import com.squareup.picasso.Picasso;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.RequestCreator;

import live.hatch.R;

import app.rx.ResumableComponent;
import app.presenter.MediaSourceProvider;
import app.player.state.PlayerEventAdapter;
import app.player.state.VideoPlayer;
import app.ui.recycler.InflatingLayout;

import rx.functions.Action0;

public class AutoplayVideoView extends InflatingLayout implements ResumableComponent {
	public static final String TAG = "AutoplayVideoV";
	public Action0 onFinished;
	/**
	 * onResume starts playback only while shown is true and paused is true.
	 */
	public boolean shown = false;
	public boolean paused = true;
	public int imageResId;
	public String videoUrl;

	@BindView(R.id.video_sequence_item_image)
	public ImageView imageView;
	public int idleColor;
	public int activeColor;
	@BindView(R.id.video_sequence_item_loading_indicator)
	public ImageView indicatorView;
	public ValueAnimator indicatorAnimator = null;

	public MediaSourceProvider playerPool;

	@BindView(R.id.video_sequence_item_video)
	public SurfaceView videoView;
	public VideoPlayer player = null;

	public AutoplayVideoView(Context context) {
		super(context);
	}

	public AutoplayVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoplayVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public AutoplayVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	private void startIndicatorAnimation() {
		// Any running animator is cancelled first, so a second start replaces the pulse instead of
		// stacking another one.
		stopIndicatorAnimation();
		indicatorView.setVisibility(View.VISIBLE);
		// Fades from idleColor to activeColor over 300 ms, then reverses, forever, applying each
		// frame's colour as the indicator's filter.
		indicatorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), idleColor, activeColor);
		indicatorAnimator.setDuration(300);
		indicatorAnimator.setRepeatMode(ValueAnimator.REVERSE);
		indicatorAnimator.setRepeatCount(ValueAnimator.INFINITE);
		indicatorAnimator.setInterpolator(new AccelerateInterpolator());
		indicatorAnimator.addUpdateListener(animator -> indicatorView.setColorFilter((Integer) animator.getAnimatedValue()));
		indicatorAnimator.start();
	}


	private void stopIndicatorAnimation() {
		// Does nothing when no animator is running, so the indicator keeps its current visibility.
		if (indicatorAnimator != null) {
			indicatorAnimator.cancel();
			indicatorAnimator = null;
			indicatorView.setColorFilter(idleColor);
			indicatorView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onApplyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		// No attributes to fetch.
	}

	@Override
	public void destroy() {

	}

	@Override
	public int getLayoutId() {
		return R.layout.video_sequence_item;
	}

	public void setup(int imageResId, String videoUrl, Action0 onFinished, MediaSourceProvider playerPool) {
		this.imageResId = imageResId;
		this.videoUrl = videoUrl;
		this.onFinished = onFinished;
		this.playerPool = playerPool;
		Context context = getContext();
		// Loads the drawable resource into imageView, fitted and center-cropped, with no
		// completion callback.
		RequestCreator request = Picasso.get().load(imageResId);
		request.fit();
		request.centerCrop();
		request.into(imageView, null);

		idleColor = ContextCompat.getColor(context, R.color.fg_highlight_gray_dark);
		activeColor = context.getColor(R.color.fg_highlight_gray_bright);
	}

	@Override
	public void onStart() {
		shown = false;
		onPause();
	}

	@Override
	public void onStop() {
		shown = true;
		onResume();
	}

	@Override
	public void onPause() {
		// Already paused: returning here keeps a second onPause from releasing twice.
		if (paused) {
			return;
		}
		paused = true;

		releasePlayer();
	}

	@Override
	public void onResume() {
		if (!paused || !shown) {
			return;
		}
		paused = false;

		startPlayer();
	}

	private void releasePlayer() {
		// The player goes back to the pool, and the placeholder is shown again to cover the
		// surface.
		if (player != null) {
			playerPool.setMediaState(player);
			player = null;
		}
		imageView.setVisibility(View.VISIBLE);
		stopIndicatorAnimation();
	}

	private void startPlayer() {
		startIndicatorAnimation();
		imageView.setVisibility(View.VISIBLE);

		player = playerPool.getMediaState();
		// State 2 restarts the pulse, 3 hides the placeholder and stops the pulse, and 4 releases
		// the player before calling onFinished.
		player.addListener(new PlayerEventAdapter() {
			@Override
			public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
				switch (playbackState) {
					case 2: // buffering
						startIndicatorAnimation();
						break;

					case 3: // ready
						imageView.setVisibility(View.GONE);
						stopIndicatorAnimation();
						break;

					case 4: // ended
						releasePlayer();
						onFinished.call();
						break;
				}
			}
		});
		player.setVideoSurfaceView(videoView);
		player.setVideoScalingMode(2);
		// Play-when-ready is set before prepare, so playback begins as soon as the source is
		// ready.
		player.setPlayWhenReady(true);

		player.prepare(playerPool.createMediaSource(Uri.parse(videoUrl)));
	}
}
