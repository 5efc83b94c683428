/*
 * Fills a VideoHatchDisplay.Views holder with three views found by id in the source view: the root
 * container, the TextureView that carries video frames, and the preview image. unbind nulls them
 * and detaches the holder.
 */
package live.hatch.view.hatch;

import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class VideoHatchDisplay$Views_ViewBinding implements Unbinder {
  public VideoHatchDisplay.Views target;

  public VideoHatchDisplay$Views_ViewBinding(VideoHatchDisplay.Views target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has a different type, so the video
    // content layout must contain all three.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.hatch_content_video_root, "field 'rootView'", ViewGroup.class);
    target.videoSurfaceView = Utils.findRequiredViewAsType(source, R.id.hatch_content_video_surface, "field 'videoSurfaceView'", TextureView.class);
    target.previewView = Utils.findRequiredViewAsType(source, R.id.hatch_content_video_preview, "field 'previewView'", ImageView.class);
  }

  @Override
  public void unbind() {
    VideoHatchDisplay.Views target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.videoSurfaceView = null;
    target.previewView = null;
  }
}
