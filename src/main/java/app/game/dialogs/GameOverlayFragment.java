/*
 * Base class for game overlays drawn over the game surface. It takes the game activity's view
 * model, binds cropped background views to the activity's surface with a dark tint, and
 * invalidates them on every frame of the enter or exit animation. It also reports to the activity
 * that the window is shown: at once when there is no animation, when the animation ends or is
 * cancelled, and again on resume or state restore if the animation had already completed. The
 * completed flag is saved in the instance state so that it survives recreation.
 */
package app.game.dialogs;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import live.hatch.gameclient.GameActivity;
import live.hatch.view.CroppedBackgroundView;

import app.activity.CloseableFragment;
import app.game.viewmodel.GameViewModel;

public abstract class GameOverlayFragment extends CloseableFragment<GameViewModel> {

  public static final String ANIMATION_COMPLETED_KEY =
      "gbmd_animation_completed";

  public CroppedBackgroundView backgroundView = null;
  /**
   * Additional backgrounds alongside the single backgroundView; both are invalidated on each
   * animation frame.
   */
  public List<CroppedBackgroundView> backgroundViews = new ArrayList<>(1);
  /**
   * Set to true only when an animation ends normally, so a cancelled animation reports the window
   * as shown but leaves this flag false.
   */
  public boolean animationCompleted = false;

  @Override
  public boolean hasErrorHandler() {
    return false;
  }

  public void setupGameState() {
    // Requires the host to be a GameActivity; with any other non-null activity the cast in
    // getGameActivity throws.
    setViewModelExternal(
        getGameActivity()
            .getViewModel()
    );
  }

  private GameActivity getGameActivity() {
    return (GameActivity) getActivity();
  }

  private void bindBackgroundView(CroppedBackgroundView v) {
    v.setScreenView(getGameActivity().getSurfaceHolder());
    v.setTintColor(ContextCompat.getColor(getSafeContext(), live.hatch.R.color.bg_dark_blue_overlay_hard));
  }

  public void addBackgroundView(CroppedBackgroundView v) {
    backgroundViews.add(v);
    bindBackgroundView(v);
  }

  public void clearBackgroundViews() {
    // Only drops the references so later frames no longer invalidate these views; the views keep
    // their surface and tint bindings.
    backgroundView = null;
    backgroundViews.clear();
  }

  @Override
  public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
    // A nextAnim of 0 means no animation resource was given, so the window counts as shown
    // immediately and the default animation is used.
    if (nextAnim == 0) {
      notifyAnimationDone();
      return null;
    }

    Animator animation = AnimatorInflater.loadAnimator(getActivity(), nextAnim);
    // The invalidator is attached before the animator is returned, so the background redraws
    // follow the animation's progress from its first frame.
    attachInvalidator(animation);

    animation.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animator) {
      }

      @Override
      public void onAnimationEnd(Animator animator) {
        notifyAnimationDone();
        animationCompleted = true;
      }

      @Override
      public void onAnimationCancel(Animator animator) {
        notifyAnimationDone();
      }

      @Override
      public void onAnimationRepeat(Animator animator) {
      }
    });
    return animation;
  }

  @Override
  public void onResume() {
    super.onResume();

    // Reports again after returning to the foreground, but only if the animation had already
    // finished.
    if (animationCompleted) {
      notifyAnimationDone();
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean(ANIMATION_COMPLETED_KEY, animationCompleted);
  }

  @Override
  public void onViewStateRestored(Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);

    if (savedInstanceState != null) {
      // Defaults to false when the key is absent, so a state saved mid-animation does not report
      // the window as shown.
      animationCompleted = savedInstanceState.getBoolean(ANIMATION_COMPLETED_KEY, false);
      if (animationCompleted) {
        notifyAnimationDone();
      }
    }
  }

  public void notifyAnimationDone() {
    GameActivity gameActivity = getGameActivity();
    // The activity is null when the fragment is detached, and then nothing is reported.
    if (gameActivity != null) {
      gameActivity.onWindowShown();
    }
  }

  public void setBackgroundView(CroppedBackgroundView v) {
    this.backgroundView = v;
    bindBackgroundView(v);
  }

  private void attachInvalidator(Animator animation) {
    // For an AnimatorSet only the first child, searched recursively, receives the listener, so
    // redraws follow that child's frames. An empty set, or any other kind of Animator, gets no
    // listener at all.
    if (animation instanceof ValueAnimator) {
      addInvalidateListener((ValueAnimator) animation);
    } else if (animation instanceof AnimatorSet) {
      List<Animator> list = ((AnimatorSet) animation).getChildAnimations();
      if (!list.isEmpty()) {
        attachInvalidator(list.get(0));
      }
    }
  }

  private void addInvalidateListener(ValueAnimator animation) {
    animation.addUpdateListener(a -> {
      if (backgroundView != null) {
        backgroundView.invalidate();
      }

      for (CroppedBackgroundView v : backgroundViews) {
        v.invalidate();
      }
    });
  }
}
