/*
 * Bridges a ValueAnimator to RankListNotificationScrollerView. On each animation frame it calls
 * the scroller's onScrollUpdate with the four integers and four floats fixed at construction, in
 * constructor order, plus the animator itself.
 */
package live.hatch.view.ranking.list;

import android.animation.ValueAnimator;

import live.hatch.view.ranking.RankListNotificationScrollerView;

public final class NotificationScrollListener implements ValueAnimator.AnimatorUpdateListener {
    public final RankListNotificationScrollerView scroller;

    public final int n0;

    public final int n1;

    public final int n2;

    public final int n3;

    public final float startFraction;

    public final float startProgress;

    public final float endProgress;

    public final float endFraction;

    public NotificationScrollListener(
            RankListNotificationScrollerView scroller,
            int n0, int n1, int n2, int n3,

            float startFraction,
            float startProgress,
            float endProgress,
            float endFraction) {

        // All arguments are final, so each set of scroll parameters needs a new listener; the
        // listener holds no other state.
        this.scroller = scroller;
        this.n0 = n0;
        this.n1 = n1;
        this.n2 = n2;
        this.n3 = n3;
        this.startFraction = startFraction;
        this.startProgress = startProgress;
        this.endProgress = endProgress;
        this.endFraction = endFraction;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        scroller.onScrollUpdate(n0, n1, n2, n3, startFraction, startProgress, endProgress, endFraction,
                valueAnimator);
    }
}
