/*
 * Assigns NextCompetitionViewHolder's eight view fields from the inflated row by resource id, and
 * sets them all back to null on unbind. Each required ButterKnife lookup throws an exception
 * naming the field if its id is missing or has the wrong view type, so a layout change that drops
 * one of these ids fails at bind time rather than later.
 */
package live.hatch.view.competition.league;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class NextCompetitionViewHolder_ViewBinding implements Unbinder {
  public NextCompetitionViewHolder target;

  public NextCompetitionViewHolder_ViewBinding(NextCompetitionViewHolder target, View source) {
    // The target is kept so that unbind can clear its fields.
    this.target = target;

    target.daysView = Utils.findRequiredViewAsType(source, R.id.timer_competition_days, "field 'daysView'", TextView.class);
    target.daysLabelView = Utils.findRequiredView(source, R.id.timer_competition_days_label, "field 'daysLabelView'");
    target.hoursView = Utils.findRequiredViewAsType(source, R.id.timer_competition_hours, "field 'hoursView'", TextView.class);
    target.hoursLabelView = Utils.findRequiredView(source, R.id.timer_competition_hours_label, "field 'hoursLabelView'");
    target.minutesView = Utils.findRequiredViewAsType(source, R.id.timer_competition_minutes, "field 'minutesView'", TextView.class);
    target.secondsView = Utils.findRequiredViewAsType(source, R.id.timer_competition_seconds, "field 'secondsView'", TextView.class);
    target.countdownMinutesSecondsViews = Utils.findRequiredView(source, R.id.timer_competition_countdown_minutes_seconds, "field 'countdownMinutesSecondsViews'");
    target.upcomingCompetitionsView = Utils.findRequiredView(source, R.id.timer_competition_next_upcoming, "field 'upcomingCompetitionsView'");
  }

  @Override
  public void unbind() {
    NextCompetitionViewHolder target = this.target;
    // Unbinding twice throws, because the first call sets target to null.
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
