/*
 * Drives a ProgressBar showing how a score compares to the leaderboard's top score, and also to
 * the bottom score in TIME_MS mode. bindProgress turns the scores into a fraction, zeroes the bar
 * when a different user is bound, and hands off to animateProgress. animateProgress either sets
 * the value directly or animates from the bar's current value over 1.5 seconds. The animator field
 * keeps the running animation, so each new bind cancels it first.
 */
package live.hatch.view.ranking.list;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import live.hatch.data.ranking.LeaderboardMode;

import app.linking.token.UserProfile;
import q.a.v3.paging.PagedViewHolder;

public abstract class RankProgressViewHolder extends PagedViewHolder {
    public static final long ANIMATION_DURATION_MS = 1500;
    public static final String PROGRESS_PROPERTY = "progress";
    public boolean animated = true;

    public ValueAnimator animator = null;

    // ID of user currently being shown
    public String boundId = null;

    public RankProgressViewHolder(View view) {
        super(view);
    }

    private void animateProgress(ProgressBar progressView, double progressFraction) {
        cancelAnimation();
        // Scales the fraction to the bar's maximum and rounds; e.g. 0.5 on a bar with max 100
        // gives 50.
        final int value = (int) Math.round(progressFraction * progressView.getMax());

        if (!animated) {
            progressView.setProgress(value);
        } else {
            // ObjectAnimator drives the bar's progress property through its setter. It starts from
            // the bar's current value, so rebinding the same user animates from where the bar
            // stands.
            animator = ObjectAnimator.ofInt(
                    progressView,
                    PROGRESS_PROPERTY, progressView.getProgress(),
                    value);

            animator.setDuration(ANIMATION_DURATION_MS);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
        }
    }

    public void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public void bindProgress(ProgressBar bar, double value, double topValue, double bottomValue, UserProfile profile, LeaderboardMode mode) {

        double progress;

        // A top score of 0 yields 0 progress, avoiding division by it.
        if (topValue == 0) {
            progress = 0;
        } else {
            switch (mode) {
                case TIME_MS:
                    // For TIME_MS without a positive bottom score, the fraction is top / value;
                    // e.g. top 50 and value 100 give 0.5.
                    if (bottomValue <= 0) {
                        progress = topValue / value;
                    } else {
                        // Scales between top and bottom: top 50, bottom 150 and value 100 give 1 -
                        // 50 / 100 = 0.5. A value equal to the top gives 1, and one equal to the
                        // bottom gives 0.
                        progress = 1d - (value - topValue) / (bottomValue - topValue);
                    }
                    break;
                default:
                    // Other modes use value / top; e.g. 30 against a top of 60 gives 0.5.
                    progress = value / topValue;
                    break;
            }
        }

        // A null profile or a null boundId also resets the bar, so it starts from 0 in those cases
        // too.
        if (boundId == null || profile == null || !boundId.equals(profile.getId())) {
            // reset progress when a different user is bound
            bar.setProgress(0);
            boundId = profile == null ? null : profile.getId();
        }

        animateProgress(bar, progress);
    }
}
