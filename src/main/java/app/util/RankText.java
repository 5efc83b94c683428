/*
 * Builds rank text for a player. Rank 1 gets the best-score string; any other rank gets a "Top x"
 * percentage when rank divided by total is at most one half, and an empty string otherwise.
 */
package app.util;

import android.content.Context;

import java.text.MessageFormat;
import java.text.NumberFormat;

import live.hatch.R;

public class RankText {
	public static final float HALF = .5f;

	/**
	 * Generate a "Top x" ranking msg, if in the upper half.
	 */
	public static String formatTopX (final Context context,
									 final NumberFormat format,
									 final int totalNumItems,
									 final int rank) {
		final String topXFormat =
				context.getString(R.string.player_progress_rank_text_top_x);
		final float rankFraction;
		// With no items the fraction is forced to 1, so the result is empty.
		if (totalNumItems <= 0) {
			rankFraction = 1f;
		} else {
			// Example: rank 30 of 200 gives 0.15, shown as top 15; rank 101 of 200 gives 0.505,
			// which exceeds HALF and yields "".
			rankFraction = (float) rank / totalNumItems;
		}
		if (rankFraction > HALF) {
			return "";
		}
		// The percentage is rounded, and the line below raises it to at least 1: rank 1 of 1000
		// rounds to 0 and is shown as 1.
		final int topXPerc = Math.round(rankFraction * 100);
		return
				MessageFormat.format(topXFormat, format.format(Math.max(topXPerc, 1)));
	}

	public static String formatRank (final Context context,
									 final NumberFormat nf,
									 final int knownResultsCount,
									 final int rank) {
		// Rank 1 always gets the best-score text, whatever the count.
		if (rank == 1) {
			return context.getString(R.string.player_progress_rank_text_best_score);
		}
		return formatTopX(context, nf, knownResultsCount, rank);
	}
}
