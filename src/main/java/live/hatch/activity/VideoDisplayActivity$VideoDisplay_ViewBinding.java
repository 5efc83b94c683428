/*
 * Fills and clears VideoDisplay's videoView. Its only constructor takes an explicit root view,
 * because VideoDisplay is a plain holder that is bound against an activity or an inflated layout.
 * unbind nulls the field and throws if called again.
 */
package live.hatch.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yqritc.scalablevideoview.ScalableVideoView;

import live.hatch.R;

public class VideoDisplayActivity$VideoDisplay_ViewBinding implements Unbinder {
  public VideoDisplayActivity.VideoDisplay target;

  public VideoDisplayActivity$VideoDisplay_ViewBinding(VideoDisplayActivity.VideoDisplay target,
      View source) {
    this.target = target;

    target.videoView = Utils.findRequiredViewAsType(source, R.id.activity_video_video, "field 'videoView'", ScalableVideoView.class);
  }

  @Override
  public void unbind() {
    VideoDisplayActivity.VideoDisplay target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
  }
}
