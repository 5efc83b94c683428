/*
 * Butter Knife view binding that fills the activity's five view fields from the inflated hierarchy
 * and nulls them again on unbind. Each lookup is required and names its field for the error raised
 * when a view is missing.
 */
package live.hatch.activity.competition;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.activity.FullscreenActivity_ViewBinding;
import live.hatch.view.component.FragmentNavigator;

public class DeviceJoinGameStageActivity_ViewBinding extends FullscreenActivity_ViewBinding
{
  public DeviceJoinGameStageActivity target;

  public DeviceJoinGameStageActivity_ViewBinding(DeviceJoinGameStageActivity target)
  {
    // Uses the window's decor view as the root in which every id is looked up.
    this(target, target.getWindow().getDecorView());
  }

  @Override
  public void unbind()
  {
    DeviceJoinGameStageActivity target = this.target;
    // A second unbind throws. The target reference is dropped before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.logoAreaView = null;
    target.competitionLogoView = null;
    target.gameLogoView = null;
    target.contentView = null;
    
    super.unbind();
  }

  public DeviceJoinGameStageActivity_ViewBinding(DeviceJoinGameStageActivity target,
                                                 View source)
  {
    // The superclass binds its own fields first.
    super(target, source);
    
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.activity_competition_root,
        "field 'rootView'", ViewGroup.class);
    target.logoAreaView = Utils.findRequiredView(source, R.id.activity_competition_logo_area,
        "field 'logoAreaView'");
    target.competitionLogoView = Utils.findRequiredViewAsType(source, R.id.activity_competition_logo,
        "field 'competitionLogoView'", ImageView.class);
    target.gameLogoView = Utils.findRequiredViewAsType(source, R.id.activity_competition_logo_game,
        "field 'gameLogoView'", ImageView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.activity_competition_page,
        "field 'contentView'", FragmentNavigator.class);
  }
}
