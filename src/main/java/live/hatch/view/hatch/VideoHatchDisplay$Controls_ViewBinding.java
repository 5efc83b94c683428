/*
 * Finds the video control views by id in a source view, stores them in a
 * VideoHatchDisplay.Controls holder, and nulls them again on unbind. Every lookup is required, so
 * a layout missing any of the three ids fails at construction. unbind may run only once.
 */
package live.hatch.view.hatch;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class VideoHatchDisplay$Controls_ViewBinding implements Unbinder {
  public VideoHatchDisplay.Controls target;

  public VideoHatchDisplay$Controls_ViewBinding(VideoHatchDisplay.Controls target, View source) {
    this.target = target;

    // The sound area keeps the plain View type. The two ImageView lookups also cast the view, and
    // they fail if the view has another type.
    target.soundAreaView = Utils.findRequiredView(source, R.id.hatch_content_video_controls_sound_area, "field 'soundAreaView'");
    target.soundView = Utils.findRequiredViewAsType(source, R.id.hatch_content_video_controls_sound, "field 'soundView'", ImageView.class);
    target.indicatorView = Utils.findRequiredViewAsType(source, R.id.hatch_content_video_controls_indicator, "field 'indicatorView'", ImageView.class);
  }

  @Override
  public void unbind() {
    VideoHatchDisplay.Controls target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.soundAreaView = null;
    target.soundView = null;
    target.indicatorView = null;
  }
}
