/*
 * Shows one horizontal progress bar per video page. Bars of pages already passed are full, and the
 * current page's bar fills from empty over the page's duration. setPageCount inflates the bars and
 * makes a tap on each one report that bar's index to pageSelectListener; setCurrentPage moves to
 * another page and restarts the animation. Both go through updateProgress, which stores
 * currentPage and pageDuration so that a rebuild of the bars can replay them. A page set while no
 * bars exist is not stored, so the count must be set first. destroy stops any running animation.
 */
package live.hatch.view.recommended;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.rx.Destroyable;

import java.util.ArrayList;
import java.util.List;

import live.hatch.R;

import rx.functions.Action1;

public class VideoPagerView extends LinearLayout implements Destroyable {

    /**
     * ObjectAnimator uses this property name to find the bar's setProgress setter.
     */
    public static final String PROGRESS_PROPERTY = "progress";

    public final List<ProgressBar> progressBars = new ArrayList<>(5);
    /**
     * -1 means no page has been shown yet; updateProgress ignores negative pages, so a rebuild
     * before any page is chosen leaves every bar empty.
     */
    public int currentPage = -1;
    public long pageDuration = 0;
    /**
     * Holds the one running animation so it can be cancelled before the next one starts or on
     * destroy.
     */
    public Animator animator = null;
    public Action1<Integer> pageSelectListener;

    public VideoPagerView(Context context) {
        super(context);
    }

    public VideoPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoPagerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void animateBar(ProgressBar bar, long duration) {
        // Animates progress linearly from 0 to the bar's max, so the bar is full exactly when the
        // duration ends.
        animator = ObjectAnimator.ofInt(bar, PROGRESS_PROPERTY, 0, bar.getMax());
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void updateProgress(int page, long duration) {
        if (!progressBars.isEmpty() && page >=0) {
            // Clamps the page to the last bar: with 5 bars, page 7 becomes 4.
            currentPage = Math.min(page, progressBars.size() - 1);
            pageDuration = duration;
            for (int i = 0; i < progressBars.size(); i++) {
                ProgressBar bar = progressBars.get(i);
                // Example with 5 bars and page 2: bars 0 and 1 are set full, and bars 2 to 4 are
                // reset to 0 before bar 2 starts animating.
                bar.setProgress(i < currentPage ? bar.getMax() : 0);
            }
            // Cancels the previous page's animation first, so two bars never animate at once.
            cancelAnimation();
            // A zero or negative duration leaves the current bar empty and unanimated.
            if (duration > 0) {
                animateBar(progressBars.get(currentPage), duration);
            }
        }
    }

    @Override
    public void destroy() {
        cancelAnimation();
    }

    public void setPageSelectListener(Action1<Integer> pageSelectListener) {
        this.pageSelectListener = pageSelectListener;
    }

    public void setPageCount(int pageCount) {
        // An unchanged count keeps the existing bars and their animation. With no bars yet, a
        // count of 0 returns here before the visibility is changed.
        if (progressBars.size() == pageCount) {
            return;
        }
        removeAllViews();
        progressBars.clear();
        // One page or none needs no indicator, so the view is hidden and its bar list stays empty.
        if (pageCount <= 1) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        for (int i = 0; i < pageCount; i++) {
            final View progressView =
                    layoutInflater.inflate(R.layout.video_progress, this, false);
            // Copied to an effectively final local so each click lambda reports its own index.
            final int page = i;
            progressView.setOnClickListener(v -> pageSelectListener.call(page));
            final ProgressBar progressBar = progressView.findViewById(R.id.video_progress_progress);
            progressBars.add(progressBar);
            addView(progressView);
        }
        // Replays the stored page and duration onto the new bars, which restarts the current bar's
        // animation from empty.
        updateProgress(currentPage, pageDuration);
    }

    public void setCurrentPage(int page, long duration) {
        // Compares with the stored, clamped page, so asking for the same page again does nothing
        // even if the duration differs.
        if (currentPage == page) {
            return;
        }
        updateProgress(page, duration);
    }
}
