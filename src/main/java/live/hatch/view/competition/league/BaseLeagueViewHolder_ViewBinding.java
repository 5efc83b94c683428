/*
 * Fills the video surface and image fields of a league row, and nulls them on unbind.
 * LeagueEndedViewHolder_ViewBinding extends this and calls this unbind after clearing its own
 * fields.
 */
package live.hatch.view.competition.league;

import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class BaseLeagueViewHolder_ViewBinding implements Unbinder {
  public BaseLeagueViewHolder target;

  public BaseLeagueViewHolder_ViewBinding(BaseLeagueViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has the wrong type.
    target.videoSurfaceView = Utils.findRequiredViewAsType(source, R.id.competition_list_item_video_surface, "field 'videoSurfaceView'", TextureView.class);
    target.itemImageView = Utils.findRequiredViewAsType(source, R.id.competition_list_item_image, "field 'itemImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    BaseLeagueViewHolder target = this.target;
    // A second unbind throws because the target is cleared first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoSurfaceView = null;
    target.itemImageView = null;
  }
}
