/*
 * Assigns the Moments page's video-capture toggle, share button and hatch list from its layout to
 * the fragment, and clears them on unbind. Every lookup is required, so a missing id throws while
 * binding. The share button is taken as a plain View with no type check. A second unbind throws
 * IllegalStateException.
 */
package live.hatch.game.menu;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.component.DoubleLabelToggleWithNameView;
import live.hatch.view.component.ExtendedRecyclerView;

public class MomentsFragment_ViewBinding implements Unbinder {
  public MomentsFragment target;

  public MomentsFragment_ViewBinding (MomentsFragment target, View source) {
    this.target = target;

    target.videoCaptureToggleView = Utils.findRequiredViewAsType(source, R.id.game_menu_moments_toggle_video_capture, "field 'videoCaptureToggleView'", DoubleLabelToggleWithNameView.class);
    target.shareVideoView = Utils.findRequiredView(source, R.id.game_menu_moments_share_video, "field 'shareVideoView'");
    target.hatchesView = Utils.findRequiredViewAsType(source, R.id.game_menu_moments_hatches, "field 'hatchesView'", ExtendedRecyclerView.class);
  }

  @Override public void unbind () {
    MomentsFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.videoCaptureToggleView = null;
    target.shareVideoView = null;
    target.hatchesView = null;
  }
}
