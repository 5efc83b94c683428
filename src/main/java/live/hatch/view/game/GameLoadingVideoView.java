/*
 * Plays a loading video, with optional subtitles, while a game starts, using a player taken from a
 * MediaSourceProvider. setUpVideo takes the player, attaches a state listener and a subtitle
 * output, prepares the source and starts playback. destroy removes both and returns the player
 * through setMediaState. savedPosition connects state restore with setup: restoreState records it,
 * and setUpVideo seeks to it when it is positive, so a restore that comes before setup still takes
 * effect. Pause and resume toggle playWhenReady on whatever player is attached.
 */
package live.hatch.view.game;

import android.animation.ValueAnimator;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextOutput;

import shared.support.rx.util.MessageBuilder;

import java.util.List;

import live.hatch.R;

import app.rx.BundleStateSaver;
import app.model.PreviewSource;
import app.presenter.MediaSourceProvider;
import app.player.state.PlayerEventAdapter;
import app.player.state.VideoPlayer;
import app.util.DeviceInfo;
import app.ui.animation.AnimatorFactory;
import app.game.loading.BaseGameLoadView;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

public class GameLoadingVideoView extends BaseGameLoadView implements BundleStateSaver {
    public static final String TAG = "GameLoadVideoV";
    public static final long FADE_DURATION_MS = 500;
    public static final String VIDEO_POSITION_KEY = "video-position";

    @BindView(R.id.overlay_game_loading_singleplayer_video_close) public View closeView;
    @BindView(R.id.overlay_game_loading_singleplayer_video_surface) public TextureView surfaceView;
    @BindView(R.id.overlay_game_loading_singleplayer_video_subtitles) public TextView subtitlesView;
    @BindViews({R.id.overlay_game_loading_singleplayer_video_loading, R.id.overlay_game_loading_singleplayer_video_progress}) public List<View> loadingViews;
    @BindView(R.id.overlay_game_loading_singleplayer_video_skip) public View skipView;

    /**
     * Holds the provider, which destroy needs in order to hand the player back.
     */
    public MediaSourceProvider player = null;
    public VideoPlayer exoPlayer = null;
    public ValueAnimator fadeAnimator = null;
    private PlayerEventAdapter playerListener = null;
    private TextOutput textOutput = null;

    /**
     * Tracks the fade target rather than the current alpha, so a fade already under way is not
     * restarted in the same direction.
     */
    public boolean subtitlesVisible = false;
    /**
     * Position in milliseconds to resume from; it is reset to 0 when playback goes idle or ends,
     * so a later setup starts from the beginning.
     */
    public long savedPosition = 0;

    public GameLoadingVideoView(Context context) {
        super(context);
    }

    public GameLoadingVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameLoadingVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GameLoadingVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override public void onApplyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {

    }

    @Override public int getLayoutId() {
        return R.layout.overlay_game_loading_singleplayer_video;
    }

    /**
     * Nothing is written when no player is attached, so a later restore reads the default of 0.
     */
    @Override public void saveState(Bundle outState) {
        VideoPlayer player = this.exoPlayer;
        if (player != null) {
            outState.putLong(VIDEO_POSITION_KEY, player.getCurrentPosition());
        }
    }

    @Override public void restoreState(Bundle savedInstanceState) {
        // Stored even when no player exists yet, so that setUpVideo can seek to it later.
        long videoPosition = savedPosition = savedInstanceState.getLong(VIDEO_POSITION_KEY, 0);

        VideoPlayer exoPlayer = this.exoPlayer;
        if (exoPlayer != null) {
            exoPlayer.seekTo(videoPosition);
        }
    }

    @Override public void onPause() {
        VideoPlayer player = this.exoPlayer;
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        super.onPause();
    }

    @Override public void onResume() {
        super.onResume();
        VideoPlayer player = this.exoPlayer;
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void destroy() {
        VideoPlayer player = this.exoPlayer;
        MediaSourceProvider source = this.player;
        // The listener and text output can be removed only through the player, and the player is
        // returned through the provider, so both must be present; otherwise nothing is detached
        // and exoPlayer stays set.
        if(player != null && source != null) {
            if (playerListener != null) {
                player.removeListener(playerListener);
                playerListener = null;
            }
            if (textOutput != null) {
                player.removeTextOutput(textOutput);
                textOutput = null;
            }
            source.setMediaState(player);
            exoPlayer = null;
        }

        ValueAnimator fadeAnimator = this.fadeAnimator;
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
            this.fadeAnimator = null;
        }

        super.destroy();
    }

    /**
     * Must run after the layout is bound, because it uses the surface, subtitle and loading views;
     * getMediaState must return a non-null player, since it is dereferenced at once.
     */
    public void setUpVideo(PreviewSource video, PreviewSource subtitles, Observable<Boolean> showSkip,
                           MediaSourceProvider mediaSource, Action0 onClickSkip, Action0 onClose, Action1<Boolean> stateCallback) {
        this.player = mediaSource;
        this.exoPlayer = mediaSource.getMediaState();
        this.exoPlayer.addListener(playerListener = new PlayerEventAdapter() {
            @Override public void onPlayerError(ExoPlaybackException error) {
                stateCallback.call(false);
            }
            // Called when the player's state changes. The playbackState will be one of the STATE_* constants.
            @Override public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Only idle, ended and ready report a state; buffering is ignored, so the callback
                // keeps its last value while the player buffers.
                switch (playbackState) {
                    case Player.STATE_IDLE:
                    case Player.STATE_ENDED:
                        savedPosition = 0;
                        stateCallback.call(false);
                        break;
                    case Player.STATE_READY:
                        stateCallback.call(true);
                        break;
                }

            }
            @Override public void onPositionDiscontinuity(int reason) {
            }
        });

        exoPlayer.setVideoTextureView(surfaceView);

        // When subtitles are given, they are merged by wrapping the video source, so one prepare
        // call loads both.
        MediaSource source = mediaSource.createMediaSource(Uri.parse(video.getUrl()));
        if(subtitles != null) {
            Uri subtitlesUri = Uri.parse(subtitles.getUrl());
            source = mediaSource.wrapSource(source, subtitlesUri);
        }

        // Starts hidden; the text output fades it in when the first non-empty cue arrives.
        subtitlesView.setAlpha(0);

        exoPlayer.prepare(source);
        exoPlayer.setPlayWhenReady(true);

        // Seeking after prepare resumes from a position recorded by restoreState; 0 means start
        // from the beginning.
        if(savedPosition > 0) {
            exoPlayer.seekTo(savedPosition);
        }

        // Each callback carries the full set of active cues, so the text is rebuilt every time; an
        // empty list means no subtitle is showing.
        exoPlayer.addTextOutput(textOutput = cues -> {
            // Join the texts of all current cues into one block
            StringBuilder newSubtitleText = new StringBuilder(100);
            for (Cue cue : cues) {
                if(cue.text != null && cue.text.length() > 0) {
                    if (newSubtitleText.length() > 0) {
                        newSubtitleText.append("\n\n");
                    }

                    // Turns literal backslash-n sequences into real line breaks: the cues "Hi" and
                    // "A\nB" give "Hi", then a blank line, then "A" and "B" on two lines.
                    newSubtitleText.append(cue.text.toString().replace("\\n", "\n"));
                }
            }

            // trim removes whitespace at both ends, so cues that hold only spaces count as empty
            // and trigger a fade out.
            String subtitleTextHtml = newSubtitleText.toString().trim();
            // Apply the change on the view's thread
            subtitlesView.post(() -> {
                ValueAnimator animation = null;
                float currentAlpha = subtitlesView.getAlpha();
                // Example: with alpha 1 and the flag set, an empty update fades from 1 to 0 and
                // clears the flag; further empty updates do nothing until text returns.
                if(subtitleTextHtml.isEmpty()) {
                    // Fade out
                    if(currentAlpha > 0 && subtitlesVisible) {
                        animation = AnimatorFactory.alpha(subtitlesView, currentAlpha, 0);
                        subtitlesVisible = false;

                        String debugText = "Fade out subtitles: " + animation;
                    }
                } else {
                    // Fade in
                    if(currentAlpha < 1 && !subtitlesVisible) {
                        animation = AnimatorFactory.alpha(subtitlesView, currentAlpha, 1);
                        subtitlesVisible = true;

                        String debugText = "Fade in subtitles: " + animation;
                    }
                }

                // Only one fade runs at a time: an earlier fade is cancelled before the new one
                // starts from the current alpha, so a fade in after half a fade out might start at
                // 0.4 and rise to 1.
                if(animation != null) {
                    if(fadeAnimator != null) {
                        String debugText = "Cancel earlier animation: " + fadeAnimator;

                        fadeAnimator.cancel();
                        fadeAnimator = null;
                    }

                    animation.setDuration(FADE_DURATION_MS);
                    animation.start();
                    fadeAnimator = animation;
                }

                // Empty updates leave the old text in place, so it stays readable while it fades
                // out.
                if(!subtitleTextHtml.isEmpty()) {
                    String displayText = subtitleTextHtml;
                    if (displayText.indexOf('\n') < 0) {
                        // Single-line subtitles get a trailing line break
                        displayText = MessageBuilder.concat(displayText, '\n');
                    }
                    subtitlesView.setText(displayText);
                }
            });
        });

        setLoadingState(showSkip, loadingViews, skipView, onClickSkip);
        // On TV the close control is hidden but still takes up its layout space, since it is set
        // to INVISIBLE rather than GONE.
        closeView.setVisibility(DeviceInfo.isTv(getContext()) ? View.INVISIBLE : View.VISIBLE);
        closeView.setOnClickListener(v -> onClose.call());
    }


}
