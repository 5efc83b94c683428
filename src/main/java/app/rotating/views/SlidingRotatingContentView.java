/*
 * Rotating content view that slides each new piece of content in from the right while the old one
 * leaves to the left. It overlays the shown item's text in two alternating display views and keeps
 * a VideoPagerView in step. A page tap goes through jumpTo and, if that succeeds, publishes the
 * page index; shown content publishes its own index, and each published index moves the pager.
 * initialize must run first: until then slidingViews is empty and displayItem does nothing.
 */
package app.rotating.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

import live.hatch.view.component.rotatingcontent.RotatingContentView;
import live.hatch.view.component.rotatingcontent.SlidingItemDisplayView;
import live.hatch.view.component.rotatingcontent.Visualizer;
import live.hatch.view.recommended.VideoPagerView;

import app.presenter.MediaSourceProvider;
import app.util.RxUtils;
import app.util.ViewUtil;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class SlidingRotatingContentView extends RotatingContentView {
  public static final String TAG = "SlidingRotatingCW";
  public static final long ANIMATION_DURATION_MS = 400;
  public static final int VIEW_COUNT = 2;
  public final static SlidingItemDisplayView[] EMPTY_VIEWS = new SlidingItemDisplayView[0];

  /**
   * A BehaviorSubject, so the pager also receives the last index published before it subscribed.
   */
  public final BehaviorSubject<Integer> pageIndexSubject = BehaviorSubject.create();

  public Interpolator interpolator;

  /**
   * Empty until setupViews runs, which makes displayItem's range check return early.
   */
  public SlidingItemDisplayView[] slidingViews = EMPTY_VIEWS;

  /**
   * Slot that the next displayItem fills, alternating between 0 and 1.
   */
  public int currentIndex = 0;
  public ItemSource currentItem = null;
  public SlidingItemDisplayView currentView2 = null;

  //-------------------------------------------------------------------------------------------

  private void onPageChanged(int pageIndex) {
    // The index is published only when jumpTo accepts the page.
    if (jumpTo(pageIndex)) {
      pageIndexSubject.onNext(pageIndex);
    }
  }

  private void displayItem(ItemSource item) {
    if (slidingViews.length <= currentIndex) {
      return;
    }

    // An item equal to the shown one is not displayed again, but while currentItem is null any
    // item, null included, slides in.
    if (currentItem != null && currentItem.equals(item)) {
      return;
    }
    currentItem = item;
    final SlidingItemDisplayView nextView = slidingViews[currentIndex];
    currentIndex = ((currentIndex + 1) % VIEW_COUNT);

    if (item == null) {
      nextView.bind("", "", null, null, null);
    } else {
      nextView.bind(item.getName(), item.getSubtitle(), item.getImageUrl(), null, item.getItem());
    }
    if (currentView2 != null) {
      currentView2.slideOut();
    }
    currentView2 = nextView;
    nextView.animateIn(false);
  }

  private void bindPager(VideoPagerView videoPagerView, long duration) {
    videoPagerView.setPageSelectListener(pageIndex -> onPageChanged((int) pageIndex));
    // Repeated counts are dropped, and a count of 0 never reaches the pager.
    Observable<Integer> totalPageCount = getContentCount()
        .distinctUntilChanged()
        .filter(value -> value != 0);
    subscriptionHelper.attachObservable(totalPageCount, videoPagerView::setPageCount);
    subscriptionHelper.attachObservable(pageIndexSubject, index -> {
      // Each page's time on the pager is the content duration plus the slide animation; e.g. a
      // duration of 5000 ms gives 5400 ms.
      videoPagerView.setCurrentPage(index, duration + ANIMATION_DURATION_MS);
    });
  }

  private void setupViews(VideoPagerView videoPager, long duration) {
    interpolator = new AccelerateDecelerateInterpolator();

    slidingViews = new SlidingItemDisplayView[VIEW_COUNT];

    final Context context = getContext();
    for (int i = 0; i < VIEW_COUNT; i++) {
      final SlidingItemDisplayView view = new SlidingItemDisplayView(context);
      view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      view.setVisibility(View.INVISIBLE);
      addView(view);
      slidingViews[i] = view;
    }

    bindPager(videoPager, duration);
  }

  public void initialize(MediaSourceProvider mediaSourceFactory, VideoPagerView videoPager, long duration) {
    setupViews(videoPager, duration);
    setVideoFactory(mediaSourceFactory);
  }

  public void setItem(ItemSource item) {
    // Every view is cleared and currentItem is forgotten, so even an item equal to the shown one
    // is bound and animated again.
    for (SlidingItemDisplayView view : slidingViews) {
      view.bind("", "", "", null, null);
    }
    currentItem = null;
    displayItem(item);
  }

  @Override public Observable<?> showContent(View outgoing, View newView, Visualizer cause) {
    // Only visualizers that implement ItemSource carry text; any other cause blanks the overlay.
    ItemSource ci = cause instanceof ItemSource ? (ItemSource) cause : null;
    displayItem(ci);

    placeholderView.setVisibility(GONE);

    String message = "Bring content visible: " + cause;
    if (cause != null) {
      // The content's own index moves the pager, so the pager follows both automatic rotation and
      // page taps.
      pageIndexSubject.onNext(cause.getIndex());
    }
    // With nothing to replace, the new view just appears, and the returned observable emits once
    // right away.
    if (outgoing == null) {
      newView.setVisibility(View.VISIBLE);
      return Observable.just(RxUtils.NO_VALUE);
    }
    // Slide distance comes from widthChanges; switchMap restarts the animation on a new size, and
    // take(1) ends after the first completion.
    return ViewUtil.widthChanges(SlidingRotatingContentView.this)
        .switchMap(width -> {
          String widthMessage = "Got width: " + width + " in " + Thread.currentThread().getName();

          // Outgoing slides out in the same direction as the incoming
          TranslateAnimation outgoingAnimation = new TranslateAnimation(0, -width, 0, 0);
          outgoingAnimation.setDuration(ANIMATION_DURATION_MS);
          outgoingAnimation.setInterpolator(interpolator);
          outgoing.startAnimation(outgoingAnimation);

          // Show the incoming view to start the animation
          newView.setTranslationX(0);
          newView.setVisibility(View.VISIBLE);

          TranslateAnimation incomingAnimation = new TranslateAnimation(width, 0, 0, 0);
          incomingAnimation.setDuration(ANIMATION_DURATION_MS);
          incomingAnimation.setInterpolator(interpolator);
          BehaviorSubject doneSubject = BehaviorSubject.create();
          // The listener gets the width so it can leave the outgoing view one width to the left
          // once the incoming slide ends, and doneSubject emits at that point.
          incomingAnimation.setAnimationListener(new AnimationEndListener(this, outgoing, width, newView, doneSubject));
          newView.startAnimation(incomingAnimation);
          return doneSubject;
        })
        .take(1);
  }

  //-------------------------------------------------------------------------------------------

  public SlidingRotatingContentView(Context context) {
    super(context);
  }

  public SlidingRotatingContentView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SlidingRotatingContentView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public SlidingRotatingContentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  //-------------------------------------------------------------------------------------------
}
