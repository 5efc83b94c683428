/*
 * Extends the phone menu binding with the multiplayer fragment's three views, so the base fields
 * are set first. titlePlayingView is looked up optionally, and titleView comes from a plain
 * findViewById cast, so either can be null depending on the layout. playersView is required and
 * makes construction throw if it is missing. unbind clears this class's fields before delegating
 * to the base binding, and a second call throws.
 */
package live.hatch.game.menu;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import live.hatch.R;

public class GameMenuMultiplayerFragment_ViewBinding extends GameMenuPhoneFragment_ViewBinding {
  public GameMenuMultiplayerFragment target;

  public GameMenuMultiplayerFragment_ViewBinding(GameMenuMultiplayerFragment target, View source) {
    super(target, source);
    this.target = target;

    target.titlePlayingView = Utils.findOptionalViewAsType(source, R.id.game_menu_multiplayer_match_title_playing, "field 'titlePlayingView'", TextView.class);
    target.titleView = Utils.castView(source.findViewById(R.id.game_menu_multiplayer_match_title), R.id.game_menu_multiplayer_match_title, "field 'titleView'", TextView.class);
    target.playersView = Utils.findRequiredViewAsType(source, R.id.game_menu_multiplayer_match_players, "field 'playersView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    GameMenuMultiplayerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlePlayingView = null;
    target.titleView = null;
    target.playersView = null;

    super.unbind();
  }
}
