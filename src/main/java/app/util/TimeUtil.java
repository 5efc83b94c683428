/*
 * Time arithmetic and formatting helpers for countdowns, durations and dates. The unit constants
 * feed the format and countdown methods. formatAuto picks between the minute and hour formats, and
 * countdownUntil turns a target time into a millisecond count for countdownFrom, whose per-second
 * values suit display methods such as showCountdown. The plural-resource methods choose the
 * largest unit with a usable count and pass the truncated count both as quantity and as format
 * argument. formatDate relies on localizedDateFormat to produce a locale date pattern with the
 * year removed.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.PluralsRes;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.threeten.bp.DateTimeUtils;
import org.threeten.bp.Duration;
import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.temporal.ChronoUnit;
import org.threeten.bp.temporal.Temporal;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public final class TimeUtil {

    //
    // CONSTANTS
    //

    public static final int SECONDS_PER_MINUTE = 60;

    public static final int MINUTES_PER_HOUR = 60;

    /**
     * 3600 seconds.
     */
    public static final int SECONDS_PER_HOUR = SECONDS_PER_MINUTE * MINUTES_PER_HOUR;

    public static final long MILLIS_PER_SECOND = 1000;

    public static final long MILLIS_PER_MINUTE = MILLIS_PER_SECOND * 60;

    public static final long MILLIS_PER_HOUR = MILLIS_PER_MINUTE * 60;

    public static final long MICROS_PER_SECOND = 1000 * MILLIS_PER_SECOND;

    //
    // CONSTANTS
    //

    public static final String TAG = "TimeUtil";

    public static final int MINUTES_PER_DAY = MINUTES_PER_HOUR * 24;

    public static final long HOURS_PER_DAY = 24;

    public static final long MINUTE_IN_MILLIS = SECONDS_PER_MINUTE * MILLIS_PER_SECOND;

    /**
     * 86,400 seconds, used by showCountdown to split off whole days.
     */
    public static final int SECONDS_PER_DAY = 24 * SECONDS_PER_HOUR;

    public static final int SECONDS_PER_MINUTE_COPY = 60;

    public static final int DAY_MINUTES = MINUTES_PER_HOUR * 24;

    //
    // UTILS
    //

    public static DateFormat localizedDateFormat(int dateFormatStyle) {
        // Only a SimpleDateFormat exposes a pattern that can be edited; any other DateFormat is
        // returned unchanged, year included.
        DateFormat fmt = DateFormat.getDateInstance(dateFormatStyle);
        if (!(fmt instanceof SimpleDateFormat)) {
            return fmt;
        }
        SimpleDateFormat sfmt = (SimpleDateFormat)fmt;
        String pattern = sfmt.toPattern();
        // Strip out the year field together with its surrounding separators
        pattern = pattern.replaceAll("([^\\p{Alpha}']|('[\\p{Alpha}]+'))*y+([^\\p{Alpha}']|('[\\p{Alpha}]+'))*", "");
        // Because the regex also removes adjacent separators and quoted literals, "MMM d, y" turns
        // into "MMM d" and "dd/MM/yyyy" into "dd/MM"; the result is rebuilt for the default
        // locale.
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    public static Observable<Long> countdownUntil(Temporal until) {
        // defer reads Instant.now at subscription time, so each subscriber counts from its own
        // start; a target in the past gives a negative count, which countdownFrom clamps to 0.
        return Observable
                .defer(() -> countdownFrom(Duration.between(Instant.now(), until).toMillis()));
    }

    /**
     * Counts down every second for {@code millis} milliseconds. The first tick is immediate so that
     * callers can immediately act on the value.
     *
     * Emitted values never drop below 0.
     */
    public static Observable<Long> countdownFrom(long millis) {
        // Tick i arrives (i+1) seconds after subscribing and emits millis minus that much, so 3500
        // gives 3500, 2500, 1500, 500, 0, 0 and so on; the interval never completes, so
        // subscribers must unsubscribe once 0 is reached.
        return Observable
                .interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .map(i -> Math.max(0, millis - (i + 1) * 1000))
                // prepend value so countdown begins immediately.
                .startWith(Math.max(0, millis));
    }

    @SuppressLint("DefaultLocale")
    public static String formatMs(long ms) {
        // Minutes are not wrapped at an hour, so 3,725,000 ms gives "62 : 05"; sub-second
        // remainders are dropped.
        final long secs = ms / 1000;
        long m = secs / SECONDS_PER_MINUTE;
        long s = secs % SECONDS_PER_MINUTE;
        return String.format(Locale.getDefault(), "%02d : %02d", m, s);
    }

    @SuppressLint("DefaultLocale")
    public static String formatMsWithMillis(long ms) {
        final long secs = ms / 1000;
        long m = secs / SECONDS_PER_MINUTE;
        long s = secs % SECONDS_PER_MINUTE;
        // Example: 61,234 ms gives "01 : 01 . 234".
        long millisRem = ms % MILLIS_PER_SECOND;
        return String.format(Locale.getDefault(), "%02d : %02d . %03d", m, s, millisRem);
    }

    @SuppressLint("DefaultLocale")
    public static String formatHms(long ms) {
        final long secs = ms / 1000;
        // Example: 3,725,000 ms is 3725 s, giving "1 : 02 : 05"; hours are unpadded and unbounded.
        long h = secs / SECONDS_PER_HOUR;
        long m = secs % SECONDS_PER_HOUR / SECONDS_PER_MINUTE;
        long s = secs % SECONDS_PER_MINUTE;
        return String.format(Locale.getDefault(), "%d : %02d : %02d", h, m, s);
    }

    /**
     * Formats as mm : ss below one hour, otherwise as h : mm : ss.
     */
    public static String formatAuto(long ms) {
        // The threshold is 3600 whole seconds, so 3,599,999 ms still formats as "59 : 59".
        if (ms / MILLIS_PER_SECOND < SECONDS_PER_HOUR) {
            return formatMs(ms);
        } else {
            return formatHms(ms);
        }
    }

    /**
     * Splits a remaining time into days, hours, minutes and seconds and writes them into the given
     * views. Day and hour views are shown only when that unit is at least one; otherwise they take
     * visibilityWhenSmall, so callers can hide or collapse them. Example: 93,784,000 ms is 93,784
     * s, which gives 1 day, then 7,384 s gives 2 hours, then 184 s gives 3 minutes and 4 seconds,
     * shown as "1", "02", "03", "04".
     */
    public static void showCountdown(
            long dueMs,
            TextView daysView,
            View daysLabelView,
            TextView hoursView,
            View hoursLabelView,
            TextView minutesView,
            TextView secondsView,
            int visibilityWhenSmall) {
        long remainingSecs = dueMs / 1000;
        if (remainingSecs >= SECONDS_PER_DAY) {
            long days = remainingSecs / SECONDS_PER_DAY;
            remainingSecs -= days * SECONDS_PER_DAY;
            daysView.setVisibility(View.VISIBLE);
            daysLabelView.setVisibility(View.VISIBLE);
            // Days use the locale number format, so large counts get grouping separators, while
            // the other units are zero-padded to two digits.
            daysView.setText(NumberFormat.getNumberInstance().format(days));
        } else {
            daysView.setVisibility(visibilityWhenSmall);
            daysLabelView.setVisibility(visibilityWhenSmall);
        }

        if (remainingSecs >= SECONDS_PER_HOUR) {
            long hours = remainingSecs / SECONDS_PER_HOUR;
            remainingSecs -= hours * SECONDS_PER_HOUR;
            hoursView.setVisibility(View.VISIBLE);
            hoursLabelView.setVisibility(View.VISIBLE);
            hoursView.setText(padTwo(hours));
        } else {
            hoursView.setVisibility(visibilityWhenSmall);
            hoursLabelView.setVisibility(visibilityWhenSmall);
        }

        long minutes = remainingSecs / SECONDS_PER_MINUTE;

        minutesView.setVisibility(View.VISIBLE);
        minutesView.setText(padTwo(minutes));
        // Only the text of the seconds view is set here; its visibility is never changed.
        secondsView.setText(padTwo(remainingSecs - minutes * SECONDS_PER_MINUTE));
    }

    /**
     * Parses an ISO-8601 duration into whole days; 0 when blank or unparseable.
     */
    public static long parseDays(CharSequence duration) {
        if (TextUtils2.isBlank(duration)) return 0;
        try {
            // toDays truncates, so "PT47H" gives 1 while "P2D" and "PT48H" both give 2.
            return Duration.parse(duration).toDays();
        } catch (Exception e) {
            Log.e(TAG, "Cannot parse ISO duration: " + duration, e);
            return 0;
        }
    }

    public static String formatElapsed(Temporal start, Temporal end, Resources resources, @PluralsRes int months, @PluralsRes int days, @PluralsRes int hours, @PluralsRes int mins) {
        // Units are tried from months down, and the first positive count wins; e.g. 10:00 to 12:30
        // on the same day gives 0 months, 0 days, then 2 hours. The count is cast to int for
        // plural selection and passed as a long format argument.
        long m = ChronoUnit.MONTHS.between(start, end);
        if (m > 0) {
            return resources.getQuantityString(months, (int)m, m);
        }
        long d = ChronoUnit.DAYS.between(start, end);
        if (d > 0) {
            return resources.getQuantityString(days, (int)d, d);
        }
        long h = ChronoUnit.HOURS.between(start, end);
        if (h > 0) {
            return resources.getQuantityString(hours, (int)h, h);
        }
        // Minutes are the fallback with no positivity check, so zero or negative spans reach the
        // minutes plural unchanged.
        long ms = ChronoUnit.MINUTES.between(start, end);
        return resources.getQuantityString(mins, (int)ms, ms);
    }

    public static String padTwo(long l) {
        return String.format(Locale.getDefault(), "%02d", l);
    }

    public static String formatDate(LocalDate date, int dateFormat) {
        // The date is pinned to midnight in the system zone so the Calendar lands on that same
        // calendar day when formatted.
        LocalTime time = LocalTime.of(0, 0);
        ZonedDateTime dateTime = ZonedDateTime.of(date, time, ZoneId.systemDefault());
        Calendar cal = DateTimeUtils.toGregorianCalendar(dateTime);
        return localizedDateFormat(dateFormat).format(cal.getTime());
    }

    public static String formatMinutesHoursDays(int minutesTotal, Context context, @PluralsRes int minutesRes, @PluralsRes int hoursRes, @PluralsRes int daysRes) {
        // Counts truncate at each unit: 59 stays in minutes, 90 gives 1 hour, and 1500 gives 1 day
        // because 1440 minutes make a day.
        if (minutesTotal < MINUTES_PER_HOUR) {
            return context.getResources().getQuantityString(minutesRes, minutesTotal, minutesTotal);
        } else if (minutesTotal < MINUTES_PER_DAY) {
            int quantity = minutesTotal / MINUTES_PER_HOUR;
            return context.getResources().getQuantityString(hoursRes, quantity, quantity);
        } else {
            int quantity = minutesTotal / MINUTES_PER_DAY;
            return context.getResources().getQuantityString(daysRes, quantity, quantity);
        }
    }

    public static String formatMinutesOrHours(int minutesTotal, Context context, @PluralsRes int minutesRes, @PluralsRes int hoursRes) {
        // Same as formatMinutesHoursDays without the day step, so 150 minutes gives 2 hours and
        // 3000 gives 50 hours.
        if (minutesTotal < MINUTES_PER_HOUR) {
            return context.getResources().getQuantityString(minutesRes, minutesTotal, minutesTotal);
        } else {
            int quantity = minutesTotal / MINUTES_PER_HOUR;
            return context.getResources().getQuantityString(hoursRes, quantity, quantity);
        }
    }
}
