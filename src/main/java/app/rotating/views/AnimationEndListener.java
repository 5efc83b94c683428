/*
 * Finishes a pair of slide animations: when the incoming view's animation ends, it parks the
 * outgoing view one width to the left, resets the incoming view to its resting place and signals
 * completion through the given subject.
 */
package app.rotating.views;

import android.view.View;
import android.view.animation.Animation;

import app.util.RxUtils;

import rx.subjects.BehaviorSubject;

public class AnimationEndListener implements Animation.AnimationListener {
  public final SlidingRotatingContentView owner;
  public final View outgoingView;
  public final Integer outgoingOffset;
  public final View incomingView;
  public final BehaviorSubject doneSubject;

  public AnimationEndListener(
      SlidingRotatingContentView owner,
      View outgoingView,
      Integer offset,
      View incomingView,
      BehaviorSubject doneSubject) {
    this.owner = owner;
    this.outgoingView = outgoingView;
    this.outgoingOffset = offset;
    this.incomingView = incomingView;
    this.doneSubject = doneSubject;
  }

  @Override public void onAnimationStart(Animation animation) {
  }

  @Override public void onAnimationEnd(Animation animation) {
    // A TranslateAnimation only moves the drawing, so the real offset is set here; e.g. an offset
    // of 1080 leaves the outgoing view at -1080, past the left edge.
    outgoingView.setTranslationX(-outgoingOffset);
    incomingView.setTranslationX(0);
    doneSubject.onNext(RxUtils.NO_VALUE);
  }

  @Override public void onAnimationRepeat(Animation animation) {
  }
}
