/*
 * Looks up every view of the sharing overlay layout by id, assigns it to the matching overlay
 * field and clears them all on unbind. The overlay reads these fields in createView right after
 * binding, so they must be assigned here first.
 */
package live.hatch.game.share;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.CroppedBackgroundView;
import live.hatch.view.control.ButtonWithProgressing;

public class SharingCompleteOverlay_ViewBinding implements Unbinder {
  public SharingCompleteOverlay target;

  public SharingCompleteOverlay_ViewBinding(SharingCompleteOverlay target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent from the layout, and the AsType variants also throw
    // if the view has another type. The quoted field name is used in that error message.
    target.backgroundView = Utils.findRequiredViewAsType(source, R.id.overlay_sharing_complete_background, "field 'backgroundView'", CroppedBackgroundView.class);
    target.loadingIconView = Utils.findRequiredView(source, R.id.overlay_sharing_complete_header_icon_loading, "field 'loadingIconView'");
    target.completedIconView = Utils.findRequiredView(source, R.id.overlay_sharing_complete_header_icon_completed, "field 'completedIconView'");
    target.errorIconView = Utils.findRequiredView(source, R.id.overlay_sharing_complete_header_icon_error, "field 'errorIconView'");
    target.headerAreaView = Utils.findRequiredView(source, R.id.overlay_sharing_complete_header_area, "field 'headerAreaView'");
    target.titleView = Utils.findRequiredViewAsType(source, R.id.overlay_sharing_complete_title, "field 'titleView'", TextView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.overlay_sharing_complete_description, "field 'descriptionView'", TextView.class);
    target.playView = Utils.findRequiredViewAsType(source, R.id.action_play, "field 'playView'", ButtonWithProgressing.class);
    target.appsLoadingView = Utils.findRequiredView(source, R.id.overlay_sharing_complete_apps_loading, "field 'appsLoadingView'");
    target.shareAlsoView = Utils.findRequiredViewAsType(source, R.id.overlay_sharing_complete_share_also, "field 'shareAlsoView'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    SharingCompleteOverlay target = this.target;
    // A second unbind throws here, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping each reference means the overlay no longer holds these views once unbound.
    target.backgroundView = null;
    target.loadingIconView = null;
    target.completedIconView = null;
    target.errorIconView = null;
    target.headerAreaView = null;
    target.titleView = null;
    target.descriptionView = null;
    target.playView = null;
    target.appsLoadingView = null;
    target.shareAlsoView = null;
  }
}
