package app.core.ui.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import live.hatch.view.component.ConnectionWarningView;

/**
 * Starts the warning icon's pulse once the collapse has run to its end; a cancelled collapse starts
 * nothing.
 */
public class CollapseAnimationListener extends AnimatorListenerAdapter {
    public final ConnectionWarningView view;
    public boolean cancelled;

    public CollapseAnimationListener(ConnectionWarningView view) {
        this.view = view;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!cancelled) view.animateIconPulse();
    }
}
