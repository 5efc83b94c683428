/*
 * Fills ProgressUnsupportedFragment's four view fields from an inflated layout and nulls them on
 * unbind.
 */
package live.hatch.game.menu;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.ranking.PlayerGameProgressUnsupportedView;

public class ProgressUnsupportedFragment_ViewBinding implements Unbinder {
    public ProgressUnsupportedFragment target;

    /**
     * All four lookups are required, so a missing or mistyped view throws here instead of failing
     * later in the fragment.
     */
    public ProgressUnsupportedFragment_ViewBinding(ProgressUnsupportedFragment target, View source) {
        this.target = target;

        target.gameNameView = Utils.findRequiredViewAsType(source, R.id.game_menu_progress_unsupported_game_name, "field 'gameNameView'", TextView.class);
        target.progressView = Utils.findRequiredViewAsType(source, R.id.overlay_game_menu_progress_unsupported_player_progress, "field 'progressView'", PlayerGameProgressUnsupportedView.class);
        target.nextGameView = Utils.findRequiredView(source, R.id.overlay_game_menu_progress_unsupported_next_game, "field 'nextGameView'");
        target.activityPeopleView = Utils.findRequiredViewAsType(source, R.id.overlay_game_menu_progress_unsupported_activity_people, "field 'activityPeopleView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ProgressUnsupportedFragment target = this.target;
        // Calling unbind twice throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.gameNameView = null;
        target.progressView = null;
        target.nextGameView = null;
        target.activityPeopleView = null;
    }
}
