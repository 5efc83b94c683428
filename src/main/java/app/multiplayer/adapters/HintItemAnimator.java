/*
 * Item animator that lets invited-person rows supply their own removal animation and reports when
 * animations end, so a listener can wait for the list to settle before acting.
 */
package app.multiplayer.adapters;

import android.animation.Animator;
import android.util.Pair;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import live.hatch.view.multiplayer.InvitedPersonViewHolder;

import app.ui.animation.AnimatedItemAnimator;

import rx.functions.Action0;

public class HintItemAnimator extends AnimatedItemAnimator {
    public boolean animating = false;
    public Action0 animationsDoneCallback = null;

    @Override
    public Pair<Animator, Long> createFadeAnimator(RecyclerView.ViewHolder holder, View view) {
        // Invited-person holders provide a rejected animation; when it is null, or for any other
        // holder, the base fade is used.
        if (holder instanceof InvitedPersonViewHolder) {
            final Pair<Animator, Long> animation = ((InvitedPersonViewHolder) holder).getRejectedAnimation();
            if (animation != null) {
                return animation;
            }
        } 
        return super.createFadeAnimator(holder, view);
    }

    // Animation finished: clear the flag and tell the listener.
    @Override
    public void onAnimationFinished(RecyclerView.ViewHolder item) {
        super.onAnimationFinished(item);
        animating = false;
        // The callback runs once per finished item, not once per batch of animations.
        if (animationsDoneCallback != null) {
            animationsDoneCallback.call();
        }
    }

    // Animation started.
    @Override
    public void onAnimationStarted(RecyclerView.ViewHolder item) {
        super.onAnimationStarted(item);
        // The flag is set by each start and cleared by each finish, so it follows the latest event
        // rather than counting running animations.
        animating = true;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void setAnimationsDoneCallback(Action0 callback) {
        animationsDoneCallback = callback;
    }
}
