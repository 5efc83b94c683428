/*
 * Looks up each view of the competition details screen from a root view and stores it into the
 * matching field of CompetitionDetailsActivity, then clears those fields in unbind. Lookups run
 * once, in constructor order. An id missing from the layout, or bound to the wrong view class,
 * stops construction with an exception that names the field. Fields declared as plain View only
 * need to exist, while the others must also be of the stated class. A binding can be unbound once,
 * after which the activity's view fields are null.
 */
package live.hatch.activity.competition;

import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.control.ButtonWithProgressing;
import live.hatch.view.ranking.LeaderboardTitleToggleView;
import live.hatch.view.ranking.PlayerGameProgressView;

/**
 * Binds views for competition details.
 */
public class CompetitionDetailsActivity_ViewBinding implements Unbinder {

    /**
     * The activity whose fields are filled; unbind sets this to null, which is how a second unbind
     * is detected.
     */
    public CompetitionDetailsActivity target;

    public CompetitionDetailsActivity_ViewBinding(CompetitionDetailsActivity target) {
        // Uses the window's decor view as the lookup root, so the activity's content view must
        // already be set or every required lookup fails.
        this(target, target.getWindow().getDecorView());
    }

    public CompetitionDetailsActivity_ViewBinding(CompetitionDetailsActivity target, View source) {
        this.target = target;


        // findRequiredViewAsType throws IllegalStateException carrying the quoted field
        // description when the id is absent from source or the found view cannot be cast to the
        // given class.
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.activity_competition_details_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.videoSurfaceView = Utils.findRequiredViewAsType(source, R.id.activity_competition_details_video_surface, "field 'videoSurfaceView'", TextureView.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.activity_competition_details_image, "field 'imageView'", ImageView.class);

        // findRequiredView checks only that the id exists, so any widget class in the layout is
        // accepted for these plain View fields.
        target.upNavigationView = Utils.findRequiredView(source, R.id.navigation_up, "field 'upNavigationView'");
        target.shareView = Utils.findRequiredView(source, R.id.activity_competition_details_share, "field 'shareView'");

        target.competitionNameView = Utils.findRequiredViewAsType(source, R.id.activity_competition_details_competition_name, "field 'competitionNameView'", TextView.class);
        target.gameNameView = Utils.findRequiredViewAsType(source, R.id.activity_competition_details_game_name, "field 'gameNameView'", TextView.class);
        target.playView = Utils.findRequiredViewAsType(source, R.id.action_play, "field 'playView'", ButtonWithProgressing.class);
        target.descriptionView = Utils.findRequiredViewAsType(source, R.id.activity_competition_details_description, "field 'descriptionView'", TextView.class);

        target.prizeAreaView = Utils.findRequiredView(source, R.id.activity_competition_details_prize, "field 'prizeAreaView'");
        target.prizeDetailsView = Utils.findRequiredViewAsType(source, R.id.activity_competition_details_prize_details, "field 'prizeDetailsView'", TextView.class);
        target.prizeImageView = Utils.findRequiredViewAsType(source, R.id.activity_competition_details_prize_image, "field 'prizeImageView'", ImageView.class);

        // Only the days and hours values have separate label views bound; minutes and seconds are
        // bound as value text alone.
        target.daysView = Utils.findRequiredViewAsType(source, R.id.timer_competition_days, "field 'daysView'", TextView.class);
        target.daysLabelView = Utils.findRequiredView(source, R.id.timer_competition_days_label, "field 'daysLabelView'");

        target.hoursView = Utils.findRequiredViewAsType(source, R.id.timer_competition_hours, "field 'hoursView'", TextView.class);
        target.hoursLabelView = Utils.findRequiredView(source, R.id.timer_competition_hours_label, "field 'hoursLabelView'");

        target.minutesView = Utils.findRequiredViewAsType(source, R.id.timer_competition_minutes, "field 'minutesView'", TextView.class);
        target.secondsView = Utils.findRequiredViewAsType(source, R.id.timer_competition_seconds, "field 'secondsView'", TextView.class);

        target.gameProgressView = Utils.findRequiredViewAsType(source, R.id.activity_competition_details_rank, "field 'gameProgressView'", PlayerGameProgressView.class);
        target.recentScoresView = Utils.findRequiredViewAsType(source, R.id.activity_competition_details_recent_scores, "field 'recentScoresView'", RecyclerView.class);

        target.leaderboardTitleToggleView = Utils.findRequiredViewAsType(source, R.id.activity_competition_details_leaderboard_title, "field 'leaderboardTitleToggleView'", LeaderboardTitleToggleView.class);
        target.leaderboardView = Utils.findRequiredViewAsType(source, R.id.activity_competition_details_leaderboard, "field 'leaderboardView'", RecyclerView.class);
        target.openLeaderboardView = Utils.findRequiredView(source, R.id.activity_competition_details_leaderboard_open, "field 'openLeaderboardView'");
        target.loadingView = Utils.findRequiredView(source, R.id.activity_competition_details_loading, "field 'loadingView'");
    }

    @Override
    public void unbind() {
        // Copied to a local because the field is cleared before the view fields are nulled.
        CompetitionDetailsActivity target = this.target;
        // Unbinding twice throws rather than passing silently.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field bound in the constructor is nulled here, so a field added above must also be
        // cleared here or the activity keeps holding that view after unbind.
        target.swipeRefreshLayout = null;
        target.videoSurfaceView = null;
        target.imageView = null;

        target.upNavigationView = null;
        target.shareView = null;

        target.competitionNameView = null;
        target.gameNameView = null;
        target.playView = null;
        target.descriptionView = null;

        target.prizeAreaView = null;
        target.prizeDetailsView = null;
        target.prizeImageView = null;

        target.daysView = null;
        target.daysLabelView = null;
        target.hoursView = null;
        target.hoursLabelView = null;
        target.minutesView = null;
        target.secondsView = null;

        target.gameProgressView = null;
        target.recentScoresView = null;
        target.leaderboardTitleToggleView = null;
        target.leaderboardView = null;
        target.openLeaderboardView = null;

        target.loadingView = null;
    }
}
