/*
 * Assigns RankingLeaderboardTopPersonView's four view fields by id and clears them in unbind().
 * The single-argument constructor uses the view itself as the lookup source, matching a layout
 * inflated into the view. All four lookups are required, so a missing id or wrong view type throws
 * during construction. unbind() nulls target first, so calling it a second time throws
 * IllegalStateException instead of silently doing nothing.
 */
package live.hatch.view.ranking;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

@SuppressWarnings("unused")
public class RankingLeaderboardTopPersonView_ViewBinding implements Unbinder {

    public RankingLeaderboardTopPersonView target;

    @UiThread
    public RankingLeaderboardTopPersonView_ViewBinding(RankingLeaderboardTopPersonView target) {
        // The view is its own root, so target and source are the same object.
        this(target, target);
    }

    @UiThread
    public RankingLeaderboardTopPersonView_ViewBinding(
            RankingLeaderboardTopPersonView target,
            View source) {
        this.target = target;

        target.imageView = Utils.findRequiredViewAsType(
                source,
                R.id.ranking_leaderboard_top_person_image,
                "field 'imageView'",
                ImageView.class);
        target.medalView = Utils.findRequiredViewAsType(
                source,
                R.id.ranking_leaderboard_top_person_medal,
                "field 'medalView'",
                ImageView.class);
        target.nameView = Utils.findRequiredViewAsType(
                source,
                R.id.ranking_leaderboard_top_person_name,
                "field 'nameView'",
                TextView.class);
        target.scoreView = Utils.findRequiredViewAsType(
                source,
                R.id.ranking_leaderboard_top_person_score,
                "field 'scoreView'",
                TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        RankingLeaderboardTopPersonView target = this.target;
        // Guards against a double unbind.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.imageView = null;
        target.medalView = null;
        target.nameView = null;
        target.scoreView = null;
    }
}
