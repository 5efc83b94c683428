/*
 * Slow-connection badge that expands to full width, then collapses to just its icon. show()
 * measures the full width on first use, slides the width from 0 up to it in warning colors and
 * starts a timer that calls hide(). hide() shrinks the view to the icon plus padding while it
 * fades the background and blends the icon toward the hover color. fadeOut() fades the whole view,
 * and animateIconPulse() loops the icon between two colors. Every animator goes into
 * runningAnimators so that each new phase cancels the last one. The showing flag stops delayed
 * callbacks from acting after the state has changed.
 */
package live.hatch.view.component;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import androidx.core.graphics.ColorUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

import live.hatch.R;

import app.ui.recycler.LifecycleLayout;
import app.core.ui.anim.CollapseAnimationListener;
import app.util.ViewUtil;
import app.ui.animation.AnimatorFactory;
import app.ui.animation.ImageColorFilterAnimations;
import app.ui.animation.LayoutWidthAnimations;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class ConnectionWarningView extends LifecycleLayout {
    public static final long SHOW_DELAY_MS = 3000;
    public static final long SLIDE_DURATION_MS = 500;
    public static final long COLLAPSE_DURATION_MS = 500;
    public static final long PULSE_DURATION_MS = 1000;
    public static final long FADE_OUT_DURATION_MS = 200;
    @BindView(R.id.overlay_connection_slow_warning_background)
    public View backgroundView;
    @BindView(R.id.overlay_connection_slow_warning_icon)
    public ImageView iconView;
    public int backgroundColor;
    public int warningColor;
    public int hoverColor;
    public int dimmedHoverColor;
    public final Collection<Animator> runningAnimators = new ArrayList<>(2);
    public int expandedWidth = 0;
    public boolean showing = false;
    public Subscription hideTimer = null;

    public ConnectionWarningView(Context context) {
        super(context);
        this.refresh();
    }

    public ConnectionWarningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.refresh();
    }

    public ConnectionWarningView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.refresh();
    }

    public ConnectionWarningView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.refresh();
    }

    @Override
    public int getLayoutId() {
        return R.layout.overlay_connection_slow_warning;
    }

    @Override
    public void onApplyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Colors are read once here. backgroundColor's own alpha is where the collapse fade
        // starts.
        backgroundColor = androidx.core.content.ContextCompat.getColor(getContext(), R.color.bg_dark_blue_overlay_hard);
        warningColor = getContext().getColor(R.color.fg_warning);
        hoverColor = getContext().getColor(R.color.fg_hovering_status_button_color);
        dimmedHoverColor = getContext().getColor(R.color.fg_hovering_status_button_color_dimmed);
    }

    /** Show the slow-connection overlay. */
    public void show() {
        showing = true;
        // Otherwise a hide still pending from an earlier show() would collapse the badge soon
        // after it reappears.
        cancelHideTimer();
        // A width of 0 means the full width was never measured. INVISIBLE keeps the view in
        // layout, so it gets a width, without drawing it. Later calls reuse the cached width.
        if (expandedWidth <= 0) {
            setVisibility(INVISIBLE);
            ViewUtil.runWhenWidthKnown(this, () -> {
                expandedWidth = this.getWidth();
                // Ensure expanded and then animate it
                setVisibility(VISIBLE);
                animateIn();
            });
        } else {
            animateIn();
        }
    }

    public void fadeOut() {
        // Stopping the timer keeps a collapse from starting while the view fades.
        cancelHideTimer();
        cancelAnimations();
        Animator fadeAnimator = AnimatorFactory.alpha(this, 1.f, 0.f);
        fadeAnimator.setDuration(FADE_OUT_DURATION_MS);
        fadeAnimator.start();
        // Tracked so that the next animateIn() cancels the fade before it restores alpha.
        runningAnimators.add(fadeAnimator);
    }

    private void animateIn() {
        // The width callback can arrive after hide() has cleared showing, and the badge then stays
        // collapsed.
        if (!showing) return;
        cancelAnimations();
        // Prepare views
        setAlpha(1.f);
        backgroundView.setBackgroundColor(backgroundColor);
        iconView.setColorFilter(warningColor);
        // Expand
        Animator slideAnimator = LayoutWidthAnimations.animateWidth(this, 0, expandedWidth);
        slideAnimator.setDuration(SLIDE_DURATION_MS);
        slideAnimator.start();
        runningAnimators.add(slideAnimator);
        // Start timer to hide us
        hideTimer = lifecycle.subscribeObservableAction(Observable.timer(SHOW_DELAY_MS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()), delay -> this.hide());
    }

    public void animateIconPulse() {
        // Pulse the icon between the hover and the dimmed hover color
        final ValueAnimator pulseAnimator = ImageColorFilterAnimations.animateColorFilter(iconView, hoverColor, dimmedHoverColor);
        pulseAnimator.setDuration(PULSE_DURATION_MS);
        // With REVERSE and INFINITE the icon goes from hover to dimmed over 1000 ms, back over the
        // next 1000 ms, and repeats until cancelAnimations() stops it.
        pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.start();
        runningAnimators.add(pulseAnimator);
    }

    private void cancelAnimations() {
        for (final Animator animation : runningAnimators) {
            animation.cancel();
        }
        // Clearing leaves the collection holding only the current phase's animators.
        runningAnimators.clear();
    }

    private void cancelHideTimer() {
        if (hideTimer != null) {
            hideTimer.unsubscribe();
            hideTimer = null;
        }
    }

    private void hide() {
        cancelHideTimer();
        // showing is cleared before waiting for the icon's width. The callback checks it again, so
        // a show() called in between wins.
        showing = false;
        ViewUtil.runWhenWidthKnown(iconView, () -> {
            if (showing) return;
            cancelAnimations();
            // Collapse the width down to the icon
            int finalWidth = iconView.getWidth() + backgroundView.getPaddingLeft() + backgroundView.getPaddingRight();
            final ValueAnimator collapseAnimator = LayoutWidthAnimations.animateWidth(this, getWidth(), finalWidth);
            collapseAnimator.setDuration(COLLAPSE_DURATION_MS);
            collapseAnimator.addUpdateListener(animation -> {
                final float animatedFraction = animation.getAnimatedFraction();
                // Calculate reverse bg color alpha
                final int maxBgAlpha = Color.alpha(backgroundColor);
                final float reverseAlphaF = 1.f - animatedFraction;
                // Background alpha falls linearly: from a starting alpha of 200, fraction 0.25
                // gives round(0.75 × 200) = 150, and the end of the collapse gives 0.
                final int finalAlpha = Math.round(reverseAlphaF * maxBgAlpha);
                final int associatedBgColor = ColorUtils.setAlphaComponent(backgroundColor, finalAlpha);
                backgroundView.setBackgroundColor(associatedBgColor);
                // The icon color moves from the warning color at fraction 0 to the hover color at
                // fraction 1.
                final int associatedFgColor = ColorUtils.blendARGB(warningColor, hoverColor, animatedFraction);
                iconView.setColorFilter(associatedFgColor);
            });
            collapseAnimator.addListener(new CollapseAnimationListener(this));
            collapseAnimator.start();
            runningAnimators.add(collapseAnimator);
        });
    }
}
