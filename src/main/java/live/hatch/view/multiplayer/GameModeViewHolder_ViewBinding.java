/*
 * Looks up nameView and playerCountView by id in source and stores them in the game-mode holder.
 * unbind nulls both and throws if called again.
 */
package live.hatch.view.multiplayer;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class GameModeViewHolder_ViewBinding implements Unbinder {

    public GameModeViewHolder target;

    public GameModeViewHolder_ViewBinding(GameModeViewHolder target, View source) {
        this.target = target;

        target.nameView = Utils.findRequiredViewAsType(source, R.id.game_mode_select_name, "field 'nameView'", TextView.class);
        target.playerCountView = Utils.findRequiredViewAsType(source, R.id.game_mode_select_player_count, "field 'playerCountView'", TextView.class);
    }

    @Override
    public void unbind() {
        // target is read into a local and nulled before the fields, so a second unbind throws.
        GameModeViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.nameView = null;
        target.playerCountView = null;
    }

}
