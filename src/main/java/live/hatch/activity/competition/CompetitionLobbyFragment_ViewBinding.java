/*
 * Finds the three lobby views by id inside the fragment's root view and assigns them to the
 * fragment's fields; a missing id or wrong class fails the lookup. unbind clears the fields and
 * can run only once.
 */
package live.hatch.activity.competition;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.component.ExtendedRecyclerView;

public class CompetitionLobbyFragment_ViewBinding implements Unbinder {
    public CompetitionLobbyFragment target;

    public CompetitionLobbyFragment_ViewBinding(CompetitionLobbyFragment target, View source) {
        this.target = target;

        target.peopleView = Utils.findRequiredViewAsType(source, R.id.page_competition_lobby_people, "field 'peopleView'", ExtendedRecyclerView.class);
        target.gameProgressView = Utils.findRequiredView(source, R.id.page_competition_lobby_game_progress, "field 'gameProgressView'");
        target.gameStartingView = Utils.findRequiredView(source, R.id.page_competition_lobby_game_starting, "field 'gameStartingView'");
    }

    @Override
    public void unbind() {
        CompetitionLobbyFragment target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.peopleView = null;
        target.gameProgressView = null;
        target.gameStartingView = null;
    }
}
