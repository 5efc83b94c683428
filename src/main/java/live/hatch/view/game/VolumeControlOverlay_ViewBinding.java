/*
 * Looks up the overlay's five view fields by id in a source view and nulls them again on unbind,
 * following ButterKnife's Unbinder contract. Each lookup throws if its id is missing, and the
 * typed lookups also throw if the view has the wrong class.
 */
package live.hatch.view.game;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class VolumeControlOverlay_ViewBinding implements Unbinder {
  public VolumeControlOverlay target;

  /**
   * Uses the overlay as both target and source, so the ids are searched in its own hierarchy.
   */
  public VolumeControlOverlay_ViewBinding(VolumeControlOverlay target) {
    this(target, target);
  }

  public VolumeControlOverlay_ViewBinding(VolumeControlOverlay target, View source) {
    this.target = target;

    target.contentView = Utils.findRequiredView(source, R.id.overlay_game_volume_controls_content, "field 'contentView'");
    target.gameAudioEnabledView = Utils.findRequiredViewAsType(source, R.id.overlay_game_volume_controls_game_audio_enabled, "field 'gameAudioEnabledView'", CheckBox.class);
    target.audioVolumeControlView = Utils.findRequiredViewAsType(source, R.id.overlay_game_volume_controls_game_audio_control, "field 'audioVolumeControlView'", VolumeControlView.class);
    target.voipAudioEnabledView = Utils.findRequiredViewAsType(source, R.id.overlay_game_volume_controls_voip_audio_enabled, "field 'voipAudioEnabledView'", CheckBox.class);
    target.voipVolumeControlView = Utils.findRequiredViewAsType(source, R.id.overlay_game_volume_controls_voip_audio_control, "field 'voipVolumeControlView'", VolumeControlView.class);
  }

  @Override
  public void unbind() {
    VolumeControlOverlay target = this.target;
    // A second unbind throws here, because the first one nulled target before clearing the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentView = null;
    target.gameAudioEnabledView = null;
    target.audioVolumeControlView = null;
    target.voipAudioEnabledView = null;
    target.voipVolumeControlView = null;
  }
}
