/*
 * Binds the required image view of an ImageVisualizer from its layout and clears it on unbind. A
 * missing id fails at bind time, and unbinding twice throws IllegalStateException.
 */
package live.hatch.view.component.rotatingcontent;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public final class ImageVisualizer_ViewBinding implements Unbinder {
  public ImageVisualizer target;

  public ImageVisualizer_ViewBinding(ImageVisualizer target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.rotating_video_view_image, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    ImageVisualizer target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}
