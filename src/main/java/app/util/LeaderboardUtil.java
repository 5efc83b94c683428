/*
 * Formats leaderboard scores and decorates score labels by LeaderboardMode; TIME_MS values are
 * shown as times with milliseconds.
 */
package app.util;

import android.widget.TextView;

import java.text.NumberFormat;
import java.util.Locale;

import live.hatch.R;
import live.hatch.data.ranking.LeaderboardMode;

public final class LeaderboardUtil {

    public static String formatScore(double score, LeaderboardMode mode) {

        switch (mode) {
            case TIME_MS:
                return TimeUtil.formatMsWithMillis((long) score);
            default:
                // The integer format drops the fraction with half-even rounding, so 1234.5 shows
                // as "1,234" in an English locale.
                return NumberFormat.getIntegerInstance(Locale.getDefault()).format(score);
        }

    }

    public static void setScoreText(double score, LeaderboardMode mode, TextView textView) {
        textView.setText(formatScore(score, mode));
    }

    /**
     * Modes other than SCORE and TIME_MS leave the drawables untouched.
     */
    public static void setModeIcon(LeaderboardMode mode, TextView textView) {
        switch (mode) {
            case SCORE:
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_points_8dp, 0);
                break;
            case TIME_MS:
                textView.setCompoundDrawablesRelative(null, null, null, null);
                break;
        }
    }

}
