package live.hatch.view.competition.league;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import binding.support.ViewBindingUtils;

import live.hatch.R;

/**
 * Assigns each BindView field from the given root. A missing id or a wrong view type fails during
 * construction. There is no base binding, so unbind clears only these fields.
 */
public class NextCompetitionViewHolder_ViewBinding implements Unbinder {
  public NextCompetitionViewHolder target;

  public NextCompetitionViewHolder_ViewBinding(NextCompetitionViewHolder target, View source) {
    this.target = target;

    target.daysView = ViewBindingUtils.requireViewAsType(source, R.id.timer_competition_days, "field 'daysView'", TextView.class);
    target.daysLabelView = ViewBindingUtils.requireView(source, R.id.timer_competition_days_label, "field 'daysLabelView'");
    target.hoursView = ViewBindingUtils.requireViewAsType(source, R.id.timer_competition_hours, "field 'hoursView'", TextView.class);
    target.hoursLabelView = ViewBindingUtils.requireView(source, R.id.timer_competition_hours_label, "field 'hoursLabelView'");
    target.minutesView = ViewBindingUtils.requireViewAsType(source, R.id.timer_competition_minutes, "field 'minutesView'", TextView.class);
    target.secondsView = ViewBindingUtils.requireViewAsType(source, R.id.timer_competition_seconds, "field 'secondsView'", TextView.class);
    target.countdownMinutesSecondsViews = ViewBindingUtils.requireView(source, R.id.timer_competition_countdown_minutes_seconds, "field 'countdownMinutesSecondsViews'");
    target.upcomingCompetitionsView = ViewBindingUtils.requireView(source, R.id.timer_competition_next_upcoming, "field 'upcomingCompetitionsView'");
  }

  @Override
  public void unbind() {
    NextCompetitionViewHolder target = this.target;
    // Single use: after unbind the target is null, and any further call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.daysView = null;
    target.daysLabelView = null;
    target.hoursView = null;
    target.hoursLabelView = null;
    target.minutesView = null;
    target.secondsView = null;
    target.countdownMinutesSecondsViews = null;
    target.upcomingCompetitionsView = null;
  }
}
