/*
 * Copies the six views of the competition-available sheet out of its inflated layout into the
 * popup's fields, and nulls them all on unbind. A missing id fails at bind time rather than later
 * in onFirstStart.
 */
package live.hatch.view.competition;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class CompetitionAvailableBottomPopup_ViewBinding implements Unbinder {
    public CompetitionAvailableBottomPopup target;

    public CompetitionAvailableBottomPopup_ViewBinding(CompetitionAvailableBottomPopup target, View source) {
        this.target = target;

        // Plain Views need no type check, so only the title uses the typed lookup, which also
        // checks that it is a TextView.
        target.backgroundView = Utils.findRequiredView(source, R.id.popup_game_competition_available_background, "field 'backgroundView'");
        target.contentView = Utils.findRequiredView(source, R.id.popup_game_competition_available_content, "field 'contentView'");
        target.titleView = Utils.findRequiredViewAsType(source, R.id.popup_game_competition_available_title, "field 'titleView'", TextView.class);
        target.playCompetitionView = Utils.findRequiredView(source, R.id.popup_game_competition_available_play_competition, "field 'playCompetitionView'");
        target.playGameView = Utils.findRequiredView(source, R.id.popup_game_competition_available_play_game, "field 'playGameView'");
        target.cancelView = Utils.findRequiredView(source, R.id.popup_game_competition_available_cancel, "field 'cancelView'");
    }

    @Override
    public void unbind() {
        CompetitionAvailableBottomPopup target = this.target;
        // Unbinding twice throws, because the first call dropped the target reference.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Clearing the fields means the popup no longer holds references to its old view tree.
        target.backgroundView = null;
        target.contentView = null;
        target.titleView = null;
        target.playCompetitionView = null;
        target.playGameView = null;
        target.cancelView = null;
    }
}
