/*
 * Shows a video post inside a hatch. It inflates content and control layouts into two view holders
 * and hands the TextureView to a VideoListPlayer. That player's callbacks drive preview
 * visibility, the buffering indicator and the sound icon. Binding a post resets the sound hint
 * only when the post id changes. Once the content size is known, the preview is loaded at that
 * size and the video URI goes to the player. Lifecycle calls are forwarded to the player, which
 * exists only when callbacks were supplied, and a play-state stream toggles sound on both the
 * player and the icon.
 */
package live.hatch.view.hatch;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.net.Uri;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.service.IImageLoadService;

import app.model.FileReference;
import app.hatch.model.Post;
import app.util.UriUtil;
import app.util.ViewUtil;
import app.ui.animation.AnimatorFactory;
import app.hatch.feed.VideoListPlayer;

public class VideoHatchDisplay extends HatchDisplay {

    public static final String TAG = "VideoHatchDisplay";
    /**
     * Length of one alpha half-cycle of the sound pulse. With four reverse repeats the pulse runs
     * five halves (0→1, 1→0, 0→1, 1→0, 0→1), 2500 ms in all, and ends fully opaque.
     */
    public static final long SOUND_PULSE_DURATION_MS = 500L;

    public final Views contentViews = new Views();
    public final Controls controls = new Controls();

    /**
     * Null when the display is built without callbacks. The lifecycle methods, accept and
     * setVideoSource check for that first.
     */
    public final VideoListPlayer videoController;

    public boolean soundVisible = false;
    /**
     * Id of the post bound last. bindHatch compares against it so that rebinding the same post
     * keeps the current sound state.
     */
    public String lastItemId = null;
    public ValueAnimator indicatorAnimator = null;
    public int indicatorStartColor;
    public int indicatorEndColor;

    public static class Views {
        @BindView(R.id.hatch_content_video_root)
        public ViewGroup rootView;
        @BindView(R.id.hatch_content_video_surface)
        public TextureView videoSurfaceView;
        @BindView(R.id.hatch_content_video_preview)
        public ImageView previewView;
    }

    public static class Controls {
        @BindView(R.id.hatch_content_video_controls_sound_area)
        public View soundAreaView;
        @BindView(R.id.hatch_content_video_controls_sound)
        public ImageView soundView;
        @BindView(R.id.hatch_content_video_controls_indicator)
        public ImageView indicatorView;
    }

    public VideoHatchDisplay(View parentView, View hatchFocusView, HatchCallbacks hatchCallbacks) {
        super(parentView, hatchFocusView, hatchCallbacks);

        addContentLayout(R.layout.hatch_content_video, contentViews);
        addControlsLayout(R.layout.hatch_content_video_controls, controls);

        // Without callbacks no player is built, and the color setup and setupListeners are
        // skipped. accept then returns false and the lifecycle overrides only reach the base
        // class.
        if (hatchCallbacks == null) {
            this.videoController = null;
            return;
        }

        this.videoController = new VideoListPlayer(
                contentViews.videoSurfaceView,
                this::setPreviewVisible,
                this::onBufferingChanged,
                this::setSoundVisible,
                hatchCallbacks.getSessionStore());

        subscriptions.addListener(videoController);

        contentViews.rootView.setDrawingCacheEnabled(false);

        Context c = contentViews.previewView.getContext();
        indicatorStartColor = ContextCompat.getColor(c, R.color.fg_highlight_gray_dark);
        indicatorEndColor = c.getColor(R.color.fg_black);

        setupListeners();
    }


    /**
     * Applies the icon's visibility on every call, but updates soundVisible and may pulse only
     * when the visibility flips. canShowSound is evaluated last, so consumeSoundAnim is asked only
     * on a hide-to-show change. For example, false then true can pulse once, while a second true
     * only re-applies VISIBLE.
     */
    private void setSoundVisible(boolean visible) {
        controls.soundView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (soundVisible == visible) return;
        soundVisible = visible;

        if (visible && canShowSound()) {
            ValueAnimator a = AnimatorFactory.alpha(controls.soundView, 0.0f, 1.0f);
            a.setDuration(SOUND_PULSE_DURATION_MS);
            a.setInterpolator(new AccelerateDecelerateInterpolator());
            a.setRepeatMode(ValueAnimator.REVERSE);
            a.setRepeatCount(4);
            a.start();
        }
    }

    /**
     * Cancels any running indicator animator and starts a new one. It tints the indicator from the
     * start color to the end color and back, 300 ms each way, repeating forever until
     * stopIndicatorAnimation cancels it.
     */
    private void startIndicatorAnimation() {
        stopIndicatorAnimation();
        controls.indicatorView.setVisibility(View.VISIBLE);
        indicatorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), indicatorStartColor, indicatorEndColor);
        indicatorAnimator.setDuration(300);
        indicatorAnimator.setRepeatMode(ValueAnimator.REVERSE);
        indicatorAnimator.setRepeatCount(ValueAnimator.INFINITE);
        indicatorAnimator.setInterpolator(new AccelerateInterpolator());
        indicatorAnimator.addUpdateListener(valueAnimator ->
                controls.indicatorView.setColorFilter((Integer) valueAnimator.getAnimatedValue()));
        indicatorAnimator.start();
    }

    private boolean canShowSound() {
        return callbacks != null && callbacks.getPlayStore().consumeSoundAnim();
    }

    /**
     * The indicator change is routed through ViewUtil.runOnMainThread because animators and views
     * must be touched on the main thread.
     */
    private void onBufferingChanged(boolean buffering) {
        ViewUtil.runOnMainThread(subscriptions.getRegistry(), () -> {
            if (buffering) {
                startIndicatorAnimation();
            } else {
                stopIndicatorAnimation();
            }
        });
    }

    /**
     * Does nothing while no animator runs. Otherwise it restores the start tint and GONE, so the
     * next buffering phase begins from a known look.
     */
    private void stopIndicatorAnimation() {
        if (indicatorAnimator != null) {
            indicatorAnimator.cancel();
            indicatorAnimator = null;
            controls.indicatorView.setColorFilter(indicatorStartColor);
            controls.indicatorView.setVisibility(View.GONE);
        }
    }

    private void onSoundClick() {
        if (callbacks != null) {
            callbacks.getRefreshAction().call();
            callbacks.getPlayStore().resetSoundAnims();
        }
    }

    /**
     * Prefers the post's local preview file over its remote preview URL. With neither, it returns
     * and leaves the view cleared, so an earlier preview does not stay visible.
     */
    private void bindPreview(Post post, Context context, int w, int h) {
        contentViews.previewView.setImageDrawable(null);

        Uri previewUri = post.getLocalPreviewFile() == null ? null : Uri.fromFile(post.getLocalPreviewFile());
        FileReference previewFile = post.getPreview();

        if (previewUri == null) {
            previewUri = previewFile != null ? UriUtil.parseUri(previewFile.getUrl()) : null;
        }

        if (previewUri == null) return;

        // The load is registered with onNextLayout before setLayoutParams requests a new layout,
        // so that the request runs once the view has taken the w by h size.
        ViewGroup.LayoutParams params = contentViews.previewView.getLayoutParams();
        params.width = w;
        params.height = h;
        contentViews.previewView.setImageResource(R.drawable.ic_slideshow_placeholder_55dp);
        final Uri uri = previewUri;

        ViewUtil.onNextLayout(contentViews.previewView, () ->
                HatchApplication.getGlobalImageLoader()
                        .buildRequest(context, w, h, uri, IImageLoadService.Mode.FILL_CENTER, null)
                        .noPlaceholder()
                        .into(contentViews.previewView));

        contentViews.previewView.setLayoutParams(params);
    }

    private void setPreviewVisible(boolean visible) {
        ViewUtil.runOnMainThread(subscriptions.getRegistry(), () ->
                contentViews.previewView.setVisibility(visible ? View.VISIBLE : View.GONE));
    }


    /**
     * Prefers the local video file over the remote file URL. A null post, or a post with neither,
     * passes null to the player.
     */
    private void setVideoSource(Post post) {
        Uri uri = null;
        if (post != null) {
            if (post.getLocalFile() != null)
                uri = Uri.fromFile(post.getLocalFile());
            else if (post.getFile() != null) {
                uri = Uri.parse(post.getFile().getUrl());
            }
        }

        if (videoController != null) videoController.setUri(uri);
    }

    /**
     * Called only from the play-state subscription, which setupListeners creates when callbacks
     * exist. That is the same case in which the constructor built videoController, so the player
     * is non-null here.
     */
    private void onSoundToggled(boolean soundEnabled) {
        controls.soundView.setActivated(soundEnabled);
        videoController.setSoundEnabled(soundEnabled);
    }

    private void resetVideo() {
        videoController.release();
    }

    private void setupListeners() {
        controls.soundAreaView.setOnClickListener(view -> onSoundClick());

        if (callbacks != null) {
            subscriptions.attachObservable(
                    callbacks.getPlayingChanges(), this::onSoundToggled);
        }

        setSoundVisible(false);
    }

    /*
    Public Implementation
     */

    @Override
    public void bindHatch(Post item, int position) {
        // Only the first bind or a new post id hides the sound icon and records the id. item must
        // not be null, since its id is read here.
        if (lastItemId == null || !lastItemId.equals(item.getId())) {
            setSoundVisible(false);
            lastItemId = item.getId();
        }

        super.bindHatch(item, position);
    }

    @Override
    public void onContentSized(Post item, Context context, int width, int height) {
        bindPreview(item, context, width, height);
        setVideoSource(item);
    }

    /**
     * The player is started, paused and destroyed before the base class, and stopped and resumed
     * after it.
     */
    @Override
    public void onStart() {
        if (videoController != null) videoController.onStart();
        super.onStart();
    }

    @Override
    public void destroy() {
        if (videoController != null) videoController.destroy();
        super.destroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (videoController != null) videoController.onStop();
    }

    /**
     * Returns false without a player; otherwise the player decides whether it accepts the playing
     * state.
     */
    @Override
    public boolean accept(boolean playing) {
        return videoController != null && videoController.accept(playing);
    }

    @Override
    public void onPause() {
        if (videoController != null) videoController.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoController != null) videoController.onResume();
    }
}
