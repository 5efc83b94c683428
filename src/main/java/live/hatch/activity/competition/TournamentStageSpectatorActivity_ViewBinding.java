/*
 * Copies views from the inflated spectator layout into the activity's bound fields when
 * constructed, and sets them back to null on unbind. The constructor chains to the parent binding
 * first and then keeps the target so unbind can release it.
 */
package live.hatch.activity.competition;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.activity.FullscreenActivity_ViewBinding;
import live.hatch.view.component.ExtendedRecyclerView;

public class TournamentStageSpectatorActivity_ViewBinding extends FullscreenActivity_ViewBinding {
  public TournamentStageSpectatorActivity target;

  /**
   * Uses the window's decor view as the lookup root, so the layout must already be inflated, as
   * onCreate does by calling setContentView before bindViews.
   */
  public TournamentStageSpectatorActivity_ViewBinding(TournamentStageSpectatorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TournamentStageSpectatorActivity_ViewBinding(TournamentStageSpectatorActivity target, View source) {
    super(target, source);

    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.page_competition_lobby_tv_root, "field 'rootView'", ViewGroup.class);
    target.competitionLogoView = Utils.findRequiredViewAsType(source, R.id.page_competition_lobby_tv_logo_competition, "field 'competitionLogoView'", ImageView.class);
    target.gameLogoView = Utils.findRequiredViewAsType(source, R.id.page_competition_lobby_tv_logo_game, "field 'gameLogoView'", ImageView.class);
    target.leaderboardView = Utils.findRequiredViewAsType(source, R.id.page_competition_lobby_tv_leaderboard, "field 'leaderboardView'", ExtendedRecyclerView.class);
    target.gameProgressView = Utils.findRequiredView(source, R.id.page_competition_lobby_tv_game_progress, "field 'gameProgressView'");
    target.gameStartingView = Utils.findRequiredView(source, R.id.page_competition_lobby_tv_game_starting, "field 'gameStartingView'");
    // The odd-id view lands at index 0 and the even-id view at index 1; setupPeopleViews treats
    // index 0 as even, so swapping these arguments would swap which half of the players each list
    // shows.
    target.peopleViews = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.page_competition_lobby_tv_people_odd, "field 'peopleViews'", RecyclerView.class), Utils.findRequiredViewAsType(source, R.id.page_competition_lobby_tv_people_even, "field 'peopleViews'", RecyclerView.class));
  }

  @Override
  public void unbind() {
    TournamentStageSpectatorActivity target = this.target;
    // The target is nulled right after this check, so a second unbind call fails here instead of
    // clearing the fields again.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.rootView = null;
    target.competitionLogoView = null;
    target.gameLogoView = null;
    target.leaderboardView = null;
    target.gameProgressView = null;
    target.gameStartingView = null;
    target.peopleViews = null;

    // The parent bindings are released only after this class's fields are cleared.
    super.unbind();
  }
}
