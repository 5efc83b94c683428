/*
 * Binds VideoEditorActivity's layout fields to views found in a source view and clears them again
 * on unbind. Construction first lets the FullscreenActivity binding handle the base class fields.
 * It then looks up every editor view by id, with a type check where the field is narrower than
 * View. unbind nulls these fields and finally calls the base unbind. The drawOptions holder is not
 * handled here, because setOrientation binds it separately after inflating the draw options.
 */
package live.hatch.activity.hatchedit;

import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.activity.FullscreenActivity_ViewBinding;
import live.hatch.view.control.CroppingView;
import live.hatch.view.control.VideoClipControl;
import live.hatch.view.control.drawingsurface.DrawingSurfaceView;

public class VideoEditorActivity_ViewBinding extends FullscreenActivity_ViewBinding {
  /**
   * target is nulled on unbind, which also marks this binding as spent.
   */
  public VideoEditorActivity target;

  public VideoEditorActivity_ViewBinding(VideoEditorActivity target) {
    // Without an explicit source, lookups search the activity window's decor view, so
    // setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  public VideoEditorActivity_ViewBinding(VideoEditorActivity target, View source) {
    // The base binding runs first, so the FullscreenActivity fields are already set before the
    // editor's own fields are looked up.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class.
    // Each message names the field for the error.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", RelativeLayout.class);
    target.textureView = Utils.findRequiredViewAsType(source, R.id.overlay_video_editor_surface_view, "field 'textureView'", TextureView.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.overlay_video_editor_surface_view2, "field 'surfaceView'", SurfaceView.class);
    target.drawingSurfaceView = Utils.findRequiredViewAsType(source, R.id.overlay_video_editor_drawing_surface, "field 'drawingSurfaceView'", DrawingSurfaceView.class);
    // Fields declared as plain View use findRequiredView, which needs no type check but still
    // throws when the id is absent.
    target.closeActionView = Utils.findRequiredView(source, R.id.overlay_video_editor_close, "field 'closeActionView'");
    target.shareActionView = Utils.findRequiredView(source, R.id.overlay_video_editor_next, "field 'shareActionView'");
    target.toggleViewingView = Utils.findRequiredView(source, R.id.overlay_video_editor_toggle_view, "field 'toggleViewingView'");
    target.toggleViewingImageView = Utils.findRequiredViewAsType(source, R.id.overlay_video_editor_toggle_view_image, "field 'toggleViewingImageView'", ImageView.class);
    target.toggleEditView = Utils.findRequiredView(source, R.id.overlay_video_editor_toggle_edit, "field 'toggleEditView'");
    target.toggleEditImageView = Utils.findRequiredViewAsType(source, R.id.overlay_video_editor_toggle_edit_image, "field 'toggleEditImageView'", ImageView.class);
    target.toggleCropView = Utils.findRequiredView(source, R.id.overlay_video_editor_toggle_crop, "field 'toggleCropView'");
    target.toggleCropImageView = Utils.findRequiredViewAsType(source, R.id.overlay_video_editor_toggle_crop_image, "field 'toggleCropImageView'", ImageView.class);
    target.formCompletedView = Utils.findRequiredView(source, R.id.form_completed, "field 'formCompletedView'");
    target.drawingContentsView = Utils.findRequiredView(source, R.id.overlay_video_editor_hatch_contents, "field 'drawingContentsView'");
    target.cropView = Utils.findRequiredViewAsType(source, R.id.overlay_video_editor_crop, "field 'cropView'", CroppingView.class);
    // drawOptionsView is only the container. Its orientation-specific children are inflated and
    // bound later through DrawOptionViews.
    target.drawOptionsView = Utils.findRequiredViewAsType(source, R.id.overlay_video_editor_draw_options, "field 'drawOptionsView'", ViewGroup.class);
    target.videoClipControl = Utils.findRequiredViewAsType(source, R.id.overlay_video_editor_control, "field 'videoClipControl'", VideoClipControl.class);
    target.cropOptionsView = Utils.findRequiredView(source, R.id.overlay_video_editor_crop_options, "field 'cropOptionsView'");
    target.squareCropView = Utils.findRequiredViewAsType(source, R.id.overlay_video_editor_crop_square, "field 'squareCropView'", ImageView.class);
    target.noCropView = Utils.findRequiredViewAsType(source, R.id.overlay_video_editor_crop_none, "field 'noCropView'", ImageView.class);
    target.progressView = Utils.findRequiredView(source, R.id.overlay_video_editor_progress, "field 'progressView'");
  }

  @Override
  public void unbind() {
    VideoEditorActivity target = this.target;
    // A second unbind fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is cleared, so the activity keeps no references to
    // views after unbinding.
    target.rootView = null;
    target.textureView = null;
    target.surfaceView = null;
    target.drawingSurfaceView = null;
    target.closeActionView = null;
    target.shareActionView = null;
    target.toggleViewingView = null;
    target.toggleViewingImageView = null;
    target.toggleEditView = null;
    target.toggleEditImageView = null;
    target.toggleCropView = null;
    target.toggleCropImageView = null;
    target.formCompletedView = null;
    target.drawingContentsView = null;
    target.cropView = null;
    target.drawOptionsView = null;
    target.videoClipControl = null;
    target.cropOptionsView = null;
    target.squareCropView = null;
    target.noCropView = null;
    target.progressView = null;

    // The base class fields are released last, after the editor's own fields.
    super.unbind();
  }
}
