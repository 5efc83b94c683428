/*
 * Looks up the mute button, seek bar and full-volume button by id, requiring the seek bar to be a
 * SeekBar, and nulls the three fields on unbind; unbinding twice throws.
 */
package live.hatch.view.game;

import android.view.View;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class VolumeControlView_ViewBinding implements Unbinder {
  public VolumeControlView target;

  /**
   * Searches the control's own inflated hierarchy.
   */
  public VolumeControlView_ViewBinding(VolumeControlView target) {
    this(target, target);
  }

  public VolumeControlView_ViewBinding(VolumeControlView target, View source) {
    this.target = target;

    target.muteView = Utils.findRequiredView(source, R.id.volume_control_mute, "field 'muteView'");
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.volume_control_seekbar, "field 'seekBar'", SeekBar.class);
    target.fullVolumeView = Utils.findRequiredView(source, R.id.volume_control_full_volume, "field 'fullVolumeView'");
  }

  @Override
  public void unbind() {
    VolumeControlView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.muteView = null;
    target.seekBar = null;
    target.fullVolumeView = null;
  }
}
