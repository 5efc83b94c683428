/*
 * Binds AutoplayVideoView's three required child views, the image, the surface and the loading
 * indicator, by id. The one-argument constructor passes the view itself as both target and source,
 * because the views live inside its own inflated layout. unbind() nulls every bound field and the
 * stored target, so calling it twice throws.
 */
package live.hatch.view.component.videosequence;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class AutoplayVideoView_ViewBinding implements Unbinder {
  public AutoplayVideoView target;

  public AutoplayVideoView_ViewBinding(AutoplayVideoView target) {
    // The view searches its own hierarchy for the three ids.
    this(target, target);
  }

  public AutoplayVideoView_ViewBinding(AutoplayVideoView target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.video_sequence_item_image, "field 'imageView'", ImageView.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_sequence_item_video, "field 'videoView'", SurfaceView.class);
    target.indicatorView = Utils.findRequiredViewAsType(source, R.id.video_sequence_item_loading_indicator, "field 'indicatorView'", ImageView.class);
  }

  @Override
  public void unbind() {
    AutoplayVideoView target = this.target;
    // The stored target is cleared on the first unbind, so this rejects a repeat call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.videoView = null;
    target.indicatorView = null;
  }
}
