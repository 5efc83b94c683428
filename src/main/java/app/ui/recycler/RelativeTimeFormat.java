package app.ui.recycler;

import android.content.Context;
import android.util.Pair;

import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;

import live.hatch.R;

import org.threeten.bp.Duration;
import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.FormatStyle;

import app.linking.token.UserProfile;
import app.util.TimeUtil;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class RelativeTimeFormat {

	public final static long REFRESH_INTERVAL_SECONDS = 60L;
	public final static long RECENT_MINUTES = 5L;
	/**
	 * 1440 minutes per day times 30 gives 43200 minutes. Anything older shows the unknown text.
	 */
	public final static int DAYS_LIMIT_MINUTES = 1440 * 30;

	/**
	 * Returns a formatted time range from provided ZonedDateTime objects, in the local time zone.
	 * @param start start time (<code>null</code> to handle end date only)
	 * @param end end time (<code>null</code> to handle start date only)
	 * @return formatted text, or <code>null</code> if both times are <code>null</code>
	 */
	public static String formatTimeRange(ZonedDateTime start, ZonedDateTime end, Context context) {
		DateTimeFormatter formatter = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.SHORT);
		ZoneId localZone = ZoneId.systemDefault();

		// Converts the same instant to the device zone before formatting.
		start = start == null ? null : start.withZoneSameInstant(localZone);
		end = end == null ? null : end.withZoneSameInstant(localZone);

		if (start != null && end != null) return MessageFormat.format(context.getString(R.string.competition_manager_details_start_and_end_time), formatter.format(start), formatter.format(end));
		if (start != null) return MessageFormat.format(context.getString(R.string.competition_manager_details_start_time_only), formatter.format(start));
		if (end != null) return MessageFormat.format(context.getString(R.string.competition_manager_details_end_time_only), formatter.format(end));

		return null;
	}

	public static String formatRelativeDate(LocalDate date, Context context) {
		if (LocalDate.now().equals(date)) return context.getString(R.string.recent_today);
		else return TimeUtil.formatDate(date, 3);
	}

	// emits the activity age text every minute, paired with whether it is an elapsed-time text
	public static Observable<Pair<String, Boolean>> observeActivityAge(UserProfile model, Context context) {
		ZonedDateTime activeAt = model.getActiveAt();
		// A null activity time emits a single empty, non-elapsed pair and completes.
		if (activeAt == null) return Observable.just(Pair.create("", false));

		// startWith emits at once, then every 60 s on the main thread. The stream never completes,
		// so the caller must unsubscribe.
		return Observable.interval(REFRESH_INTERVAL_SECONDS, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
				.startWith(0L)
				.map(i -> {
					boolean isElapsed = true;
					String activeText = null;
					// Truncated to whole minutes: 4 min 59 s counts as 4, which is still recent. A
					// future time is negative and also counts as recent.
					int minutesAgo = (int) Duration.between(activeAt, ZonedDateTime.now()).toMinutes();
					if (minutesAgo < RECENT_MINUTES) {
						activeText = context.getString(R.string.activity_in_hatch);
						isElapsed = false;
					}
					else if (minutesAgo < DAYS_LIMIT_MINUTES) {
						activeText = TimeUtil.formatMinutesHoursDays(minutesAgo, context, R.plurals.activity_x_minutes_ago, R.plurals.activity_x_hours_ago, R.plurals.activity_x_days_ago);
					}
					// Past the 30-day limit, the unknown text is shown, and isElapsed stays true.
					return Pair.create(activeText == null ? context.getString(R.string.activity_unknown) : activeText, isElapsed);
				});
	}
}
