/*
 * Plays a raw video resource in a ScalableVideoView. The video fills a subclass activity through
 * playVideo, or it is inflated into any ViewGroup through addVideoView. Both paths bind a
 * VideoDisplay holder to the activity_video layout. play then sets the data source, attaches the
 * completion callback and prepares the video asynchronously, and onPrepared starts playback.
 * Subclasses can call playVideo only after onCreate has bound display.
 */
package live.hatch.activity;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.yqritc.scalablevideoview.ScalableVideoView;

import java.io.IOException;

import live.hatch.R;

import app.activity.CompletionActionListener;

import rx.functions.Action0;

public abstract class VideoDisplayActivity extends Activity {
    public final VideoDisplay display = new VideoDisplay();

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // The shared holder is bound here; calling playVideo before this would find videoView
        // null.
        ButterKnife.bind(display, this);
    }

    public static void addVideoView(ViewGroup rootView, int videoResId, Action0 completionAction, boolean destroyOnCompletion) {
        // attachToRoot is false, so inflate returns the video layout itself; that layout is added,
        // bound and later removed.
        View videoView = LayoutInflater.from(rootView.getContext()).inflate(R.layout.activity_video, rootView, false);
        rootView.addView(videoView);

        VideoDisplay videoDisplay = new VideoDisplay();
        ButterKnife.bind(videoDisplay, videoView);
        // A no-op is used when there is nothing to do on completion. For example,
        // destroyOnCompletion true with a null action only removes the view, and false with an
        // action only runs the action.
        Action0 callback = !destroyOnCompletion && completionAction == null
            ? () -> {}
            : () -> {
                if (destroyOnCompletion) rootView.removeView(videoView);
                if (completionAction != null) completionAction.call();
            };

        videoDisplay.play(videoResId, callback);
    }

    public void playVideo(int videoResId, Action0 completionAction) {
        display.play(videoResId, completionAction);
    }

    public static class VideoDisplay {
        @BindView(R.id.activity_video_video) public ScalableVideoView videoView;

        public void play(int videoResId, Action0 completionAction) {
            Context context = videoView.getContext();
            final String videoUriAsString = new StringBuilder("android.resource://").append(context.getPackageName()).append('/').append(videoResId).toString();
            try {
                videoView.setDataSource(context, Uri.parse(videoUriAsString));

                videoView.setOnCompletionListener(new CompletionActionListener(completionAction));
                // prepare returns before the media is ready, so playback starts in onPrepared.
                videoView.prepare(this::onPrepared);
            } catch (IOException e) {
                // If loading fails, it is only logged; the completion callback never fires, so a
                // view added with destroyOnCompletion stays in place.
                Log.e("###", "Could not load video", e);
            }
        }

        public void onPrepared(MediaPlayer mediaPlayer) {
            videoView.start();
        }
    }
}
