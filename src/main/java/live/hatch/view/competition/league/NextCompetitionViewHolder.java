/*
 * Shows a day, hour, minute and second countdown to a competition's start time in a recycler row.
 * bindCountdown runs TimeUtil's countdown through the inherited presenter into a
 * SerialSubscription, so each rebind replaces the earlier timer. When the start time has already
 * passed, or the timer reaches zero, the subscription is cleared and onExpired receives the row
 * position. A tap on the upcoming-competitions view calls itemActions.reset().
 */
package live.hatch.view.competition.league;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.R;

import org.threeten.bp.ZonedDateTime;

import app.competition.data.Competition;
import app.util.TimeUtil;
import app.ui.recycler.LifecycleViewHolder;
import app.recommendation.RecommendationDependencies;

import rx.functions.Action1;
import rx.subscriptions.SerialSubscription;
import rx.subscriptions.Subscriptions;

/**
 * Displays some info and a countdown for upcoming competitions.
 */
public class NextCompetitionViewHolder extends LifecycleViewHolder {
    public static final String TAG = "NextCompVH";

    @BindView(R.id.timer_competition_days)
    public TextView daysView;

    @BindView(R.id.timer_competition_days_label)
    public View daysLabelView;

    @BindView(R.id.timer_competition_hours)
    public TextView hoursView;

    @BindView(R.id.timer_competition_hours_label)
    public View hoursLabelView;

    @BindView(R.id.timer_competition_minutes)
    public TextView minutesView;

    @BindView(R.id.timer_competition_seconds)
    public TextView secondsView;

    @BindView(R.id.timer_competition_countdown_minutes_seconds)
    public View countdownMinutesSecondsViews;

    @BindView(R.id.timer_competition_next_upcoming)
    public View upcomingCompetitionsView;

    public final SerialSubscription countdownSubscription = new SerialSubscription();
    public final Action1<Integer> onExpired;

    public NextCompetitionViewHolder(LayoutInflater inflater,
                              ViewGroup parent,
                              RecommendationDependencies itemActions,
                              Action1<Integer> onCountdownEnded
    ) {
        super(inflater.inflate(R.layout.timer_competition_next, parent, false));
        onExpired = onCountdownEnded;

        //noinspection ResultOfMethodCallIgnored
        ButterKnife.bind(this, itemView);

        upcomingCompetitionsView.setOnClickListener(view -> itemActions.reset());
    }

    /**
     * Applies one visibility to the minutes-seconds group and to the day and hour views with their
     * labels.
     */
    private void setCountdownVisibility(int visibility) {
        countdownMinutesSecondsViews.setVisibility(visibility);
        daysView.setVisibility(visibility);
        daysLabelView.setVisibility(visibility);
        hoursView.setVisibility(visibility);
        hoursLabelView.setVisibility(visibility);
    }

    /**
     * The countdown is cleared before the callback runs, so no tick can arrive after expiry has
     * been reported.
     */
    private void notifyFinished(int position) {
        countdownSubscription.set(Subscriptions.empty());
        onExpired.call(position);
    }

    public void bindCountdown(Competition competition, int position) {
        // The countdown target is the competition's start time, not its end time.
        ZonedDateTime endDate = competition.getStartTime();

        if (endDate == null) {
            // Without a start time the countdown is hidden and the old subscription is cleared, so
            // a recycled row stops ticking.
            setCountdownVisibility(View.GONE);
            countdownSubscription.set(Subscriptions.empty());
        } else {
            // INVISIBLE keeps the countdown's space in the layout but shows nothing until the
            // first tick arrives.
            setCountdownVisibility(View.INVISIBLE);

            ZonedDateTime now = ZonedDateTime.now();
            if (now.isAfter(endDate)) {
                notifyFinished(position);
                return;
            }

            countdownSubscription.set(
                presenter.subscribeObservableAction(TimeUtil.countdownUntil(endDate), millisUntil -> {
                    // Every tick makes the countdown visible again, then TimeUtil.showCountdown
                    // fills in the day, hour, minute and second views.
                    setCountdownVisibility(View.VISIBLE);
                    TimeUtil.showCountdown(millisUntil, daysView, daysLabelView, hoursView, hoursLabelView,
                        minutesView, secondsView, View.GONE);

                    // The zero tick is the last one and reports the row as expired.
                    if (millisUntil == 0) {
                        notifyFinished(position);
                    }
                })
            );
        }
    }
}
