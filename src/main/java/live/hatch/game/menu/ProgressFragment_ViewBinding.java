/*
 * Fills ProgressFragment's annotated view fields from an inflated layout and nulls them again on
 * unbind; the instance keeps a reference to its target until unbind is called.
 */
package live.hatch.game.menu;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.component.PreloadingRecyclerView;
import live.hatch.view.ranking.LeaderboardTitleToggleView;
import live.hatch.view.ranking.PlayerGameProgressView;

public class ProgressFragment_ViewBinding implements Unbinder {
    public ProgressFragment target;

    /**
     * Required lookups throw if a view is missing or has the wrong type, while gameNameView is
     * optional and may be left null.
     */
    public ProgressFragment_ViewBinding(ProgressFragment target, View source) {
        this.target = target;

        target.gameNameView = Utils.findOptionalViewAsType(source, R.id.game_menu_progress_game_name, "field 'gameNameView'", TextView.class);
        target.progressView = Utils.findRequiredViewAsType(source, R.id.overlay_game_menu_progress_player_progress, "field 'progressView'", PlayerGameProgressView.class);
        target.nextGameView = Utils.findRequiredView(source, R.id.overlay_game_menu_progress_next_game, "field 'nextGameView'");
        target.leaderboardToggleView = Utils.findRequiredViewAsType(source, R.id.overlay_game_menu_progress_leaderboard_toggle, "field 'leaderboardToggleView'", LeaderboardTitleToggleView.class);
        target.leaderboardPeopleView = Utils.findRequiredViewAsType(source, R.id.overlay_game_menu_progress_leaderboard_people, "field 'leaderboardPeopleView'", PreloadingRecyclerView.class);
        target.toggleButton = Utils.findRequiredViewAsType(source, R.id.double_label_toggle_toggle, "field 'toggleButton'", ToggleButton.class);
        // A plain findViewById leaves toggleBorder null when the layout lacks that view, which is
        // why setBorderSelected checks it.
        target.toggleBorder = source.findViewById(R.id.double_label_toggle_border);
    }

    @Override
    public void unbind() {
        ProgressFragment target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the fragment's references to the old view hierarchy.
        target.gameNameView = null;
        target.progressView = null;
        target.nextGameView = null;
        target.leaderboardToggleView = null;
        target.leaderboardPeopleView = null;
        target.toggleButton = null;
        target.toggleBorder = null;
    }
}
