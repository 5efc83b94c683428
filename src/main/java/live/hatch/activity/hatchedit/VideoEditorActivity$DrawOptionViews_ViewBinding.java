/*
 * Binds and unbinds the six draw-option controls of a DrawOptionViews holder against a given
 * source view. The constructor finds each control by id inside source and assigns it to the
 * matching holder field. Each lookup uses ButterKnife's Utils.findRequiredViewAsType, which throws
 * when the id is absent or the view has another type, and names the field in the message. unbind
 * nulls those fields again and may be called only once per binding.
 */
package live.hatch.activity.hatchedit;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.control.ColorPicker;
import live.hatch.view.control.LightnessPicker;

public class VideoEditorActivity$DrawOptionViews_ViewBinding implements Unbinder {
  public VideoEditorActivity.DrawOptionViews target;

  /**
   * source must already contain the inflated draw-options layout, because every lookup below is
   * required and fails at once if it is missing.
   */
  public VideoEditorActivity$DrawOptionViews_ViewBinding(VideoEditorActivity.DrawOptionViews target,
      View source) {
    this.target = target;

    target.huePicker = Utils.findRequiredViewAsType(source, R.id.overlay_video_editor_hue_picker, "field 'huePicker'", ColorPicker.class);
    target.lightnessPicker = Utils.findRequiredViewAsType(source, R.id.overlay_video_editor_lightness_picker, "field 'lightnessPicker'", LightnessPicker.class);
    target.undoView = Utils.findRequiredViewAsType(source, R.id.overlay_video_editor_undo, "field 'undoView'", ImageView.class);
    target.clearView = Utils.findRequiredViewAsType(source, R.id.overlay_video_editor_clear, "field 'clearView'", ImageView.class);
    target.textModeView = Utils.findRequiredViewAsType(source, R.id.overlay_video_editor_mode_text, "field 'textModeView'", ImageView.class);
    target.drawModeView = Utils.findRequiredViewAsType(source, R.id.overlay_video_editor_mode_draw, "field 'drawModeView'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local and then cleared, so a second unbind call fails the null
    // check below instead of nulling the fields twice.
    VideoEditorActivity.DrawOptionViews target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.huePicker = null;
    target.lightnessPicker = null;
    target.undoView = null;
    target.clearView = null;
    target.textModeView = null;
    target.drawModeView = null;
  }
}
