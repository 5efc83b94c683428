package live.hatch.activity.competition;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.activity.FullscreenActivity_ViewBinding;
import live.hatch.view.component.FragmentNavigator;

/**
 * Binds this activity's own views by id, on top of the bindings made by the superclass.
 */
public class DeviceJoinGameStageActivity_ViewBinding extends FullscreenActivity_ViewBinding
{
  public DeviceJoinGameStageActivity target3;

  public DeviceJoinGameStageActivity_ViewBinding(DeviceJoinGameStageActivity target3)
  {
    // Without an explicit source view, views are looked up from the window's decor view.
    this(target3, target3.getWindow().getDecorView());
  }

  @Override
  public void unbind()
  {
    DeviceJoinGameStageActivity target3 = this.target3;
    // Unbinding twice throws, because the target reference is cleared on the first call.
    if (target3 == null) throw new IllegalStateException("Bindings already cleared.");
    this.target3 = null;

    target3.rootView = null;
    target3.logoAreaView = null;
    target3.competitionLogoView = null;
    target3.gameLogoView = null;
    target3.contentView = null;
    
    // The superclass clears its own bindings after this class's fields are nulled.
    super.unbind();
  }

  public DeviceJoinGameStageActivity_ViewBinding(DeviceJoinGameStageActivity target3,
                                                 View source)
  {
    super(target3, source);
    
    this.target3 = target3;

    target3.rootView = Utils.findRequiredViewAsType(source, R.id.activity_competition_root,
        "field 'rootView'", ViewGroup.class);
    target3.logoAreaView = Utils.findRequiredView(source, R.id.activity_competition_logo_area,
        "field 'logoAreaView'");
    target3.competitionLogoView = Utils.findRequiredViewAsType(source, R.id.activity_competition_logo,
        "field 'competitionLogoView'", ImageView.class);
    target3.gameLogoView = Utils.findRequiredViewAsType(source, R.id.activity_competition_logo_game,
        "field 'gameLogoView'", ImageView.class);
    target3.contentView = Utils.findRequiredViewAsType(source, R.id.activity_competition_page,
        "field 'contentView'", FragmentNavigator.class);
  }
}
