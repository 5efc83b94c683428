/*
 * Binds VideoVisualizer's two required views. The constructor looks each id up in source and
 * assigns it to the target's fields. unbind() clears both fields and the stored target, so a
 * second unbind() call throws.
 */
package live.hatch.view.component.rotatingcontent;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class VideoVisualizer_ViewBinding implements Unbinder {
  public VideoVisualizer target;

  public VideoVisualizer_ViewBinding(VideoVisualizer target, View source) {
    this.target = target;

    target.contentView = Utils.findRequiredViewAsType(source, R.id.recommended_item_promotion_main_content, "field 'contentView'", ViewGroup.class);
    target.stillImageView = Utils.findRequiredViewAsType(source, R.id.rotating_video_view_still_image, "field 'stillImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    VideoVisualizer target = this.target;
    // The target is nulled on the first unbind, so this catches a repeated call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentView = null;
    target.stillImageView = null;
  }
}
