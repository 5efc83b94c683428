/*
 * Looks up every view that VideoClipControl declares with @BindView by its id under a source view
 * and stores it in the matching field, then clears those fields again on unbind. Each lookup goes
 * through Butterknife's Utils, which fails with an exception naming the field when the id is
 * absent, and the typed variants also cast to ImageView, TextView or VideoThumbnailListView. The
 * binding keeps the target only until unbind, which can run once.
 */
package live.hatch.view.control;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class VideoClipControl_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null to detect a second call.
   */
  public VideoClipControl target;

  public VideoClipControl_ViewBinding(VideoClipControl target) {
    // Uses the control itself as the root to search, the same pairing initViews passes to
    // ButterKnife.bind.
    this(target, target);
  }

  public VideoClipControl_ViewBinding(VideoClipControl target, View source) {
    this.target = target;

    // Each field is set independently, so lookup order does not matter, and a missing id stops
    // construction before later fields are set.
    target.playView = Utils.findRequiredView(source, R.id.control_video_clip_play, "field 'playView'");
    target.playImageView = Utils.findRequiredViewAsType(source, R.id.control_video_clip_play_image, "field 'playImageView'", ImageView.class);
    target.videoBarControl = Utils.findRequiredView(source, R.id.control_video_clip_bar, "field 'videoBarControl'");
    target.videoPositionView = Utils.findRequiredView(source, R.id.control_video_clip_position, "field 'videoPositionView'");
    target.positionLabelView = Utils.findRequiredViewAsType(source, R.id.control_video_clip_position_label, "field 'positionLabelView'", TextView.class);
    target.rangeView = Utils.findRequiredView(source, R.id.control_video_clip_range, "field 'rangeView'");
    target.rangeStartView = Utils.findRequiredView(source, R.id.control_video_clip_range_start, "field 'rangeStartView'");
    target.rangeStartLabelView = Utils.findRequiredViewAsType(source, R.id.control_video_clip_range_start_label, "field 'rangeStartLabelView'", TextView.class);
    target.rangeEndView = Utils.findRequiredView(source, R.id.control_video_clip_range_end, "field 'rangeEndView'");
    target.rangeEndLabelView = Utils.findRequiredViewAsType(source, R.id.control_video_clip_range_end_label, "field 'rangeEndLabelView'", TextView.class);
    target.unselectedStartView = Utils.findRequiredView(source, R.id.control_video_clip_unselected_start, "field 'unselectedStartView'");
    target.unselectedEndView = Utils.findRequiredView(source, R.id.control_video_clip_unselected_end, "field 'unselectedEndView'");
    target.thumbnailListView = Utils.findRequiredViewAsType(source, R.id.control_video_clip_thumbnail_list, "field 'thumbnailListView'", VideoThumbnailListView.class);
    target.subRangeView = Utils.findRequiredView(source, R.id.control_video_clip_sub_range, "field 'subRangeView'");
    target.subRangeStartView = Utils.findRequiredView(source, R.id.control_video_clip_sub_range_start, "field 'subRangeStartView'");
    target.subRangeStartLabelView = Utils.findRequiredViewAsType(source, R.id.control_video_clip_sub_range_start_label, "field 'subRangeStartLabelView'", TextView.class);
    target.subRangeEndView = Utils.findRequiredView(source, R.id.control_video_clip_sub_range_end, "field 'subRangeEndView'");
    target.subRangeEndLabelView = Utils.findRequiredViewAsType(source, R.id.control_video_clip_sub_range_end_label, "field 'subRangeEndLabelView'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoClipControl target = this.target;
    // A second unbind throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields so the binding no longer holds the control.
    this.target = null;

    // Every bound field is reset to null, so the control must not touch its views after unbind.
    target.playView = null;
    target.playImageView = null;
    target.videoBarControl = null;
    target.videoPositionView = null;
    target.positionLabelView = null;
    target.rangeView = null;
    target.rangeStartView = null;
    target.rangeStartLabelView = null;
    target.rangeEndView = null;
    target.rangeEndLabelView = null;
    target.unselectedStartView = null;
    target.unselectedEndView = null;
    target.thumbnailListView = null;
    target.subRangeView = null;
    target.subRangeStartView = null;
    target.subRangeStartLabelView = null;
    target.subRangeEndView = null;
    target.subRangeEndLabelView = null;
  }
}
