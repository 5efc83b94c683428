/*
 * A RecyclerView that tracks its own vertical scroll offset by summing scroll deltas, publishes it
 * as an observable, and snaps between two resting offsets around a threshold once scrolling stops.
 * Touches go to the stock RecyclerView path when attributes enable drag or fling, and otherwise to
 * a TouchUtility given the current offset. The offset stream also drives parallax translations of
 * other views. reset and destroy complete that stream and detach the adapter. Saved system window
 * insets are reapplied when a child that fits system windows is added.
 */
package live.hatch.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import live.hatch.view.TouchUtility;

import live.hatch.R;
import app.rx.Destroyable;
import app.rx.SubscriptionContext;
import app.ui.recycler.BoolCallback;
import app.ui.scroll.DirectionalGestureDetector;
import app.ui.scroll.PlaybackLocator;
import app.util.ViewUtil;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.subjects.BehaviorSubject;

public class ExtendedRecyclerView
        extends PreloadingRecyclerView
        implements Destroyable, PlaybackLocator {

    public static final String TAG = "ExtendedRecyclerView";

    /**
     * The lambdas reach the RecyclerView implementations directly. This lets TouchUtility fall
     * back to default handling without re-entering the overrides below that call it.
     */
    public TouchUtility touchUtility = new TouchUtility(
            event -> super.onInterceptTouchEvent(event),
            event -> super.onTouchEvent(event));

    public String label;
    /**
     * Snapping stays off while lowerBound is negative, which holds until setSnapBounds is called.
     */
    public int lowerBound = -1;
    public int snapStart = -1;
    public int snapEnd = -1;

    /**
     * Set while a snap scroll started here is running, so the idle state it ends in is not taken
     * as a new stop.
     */
    public boolean autoScrolling = false;
    /**
     * True once the list has passed lowerBound toward snapStart, and it decides which direction
     * the next snap check considers.
     */
    public boolean snapForward = false;

    /**
     * Sum of the onScrolled dy values plus whatever setCurrentScroll last stored; nothing here
     * re-reads the real position.
     */
    public int scrollOffset = 0;
    public BehaviorSubject<Integer> scrollSubject = null;
    public DirectionalGestureDetector touchHelper;
    public Action0 edgeGlowListener = null;

    public boolean dragEnabled = false;
    public boolean flingEnabled = false;

    public final Rect systemWindowInsets = new Rect();
    public final Rect paddedInsets = new Rect();

    public ExtendedRecyclerView(Context context) {
        super(context);
        initialize(null);
    }

    public ExtendedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs);
    }

    public ExtendedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(attrs);
    }

    private void initialize(AttributeSet attrs) {

        if (isInEditMode()) {
            return;
        }

        readAttributes(attrs);

        // The detector exists only when an attribute asks for drag or fling, and its presence
        // switches the touch overrides to the stock path.
        if (flingEnabled || dragEnabled) {
            touchHelper = new DirectionalGestureDetector(getContext(), dragEnabled, flingEnabled);
        }

        addOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                super.onScrollStateChanged(recyclerView, newState);

                if (ExtendedRecyclerView.this.lowerBound < 0) {
                    return;
                }

                if (autoScrolling) {

                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        autoScrolling = false;
                    }

                    return;
                }

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    int newScrollPos = -1;

                    // Example with lowerBound 100 and snapStart 300: stopping at 150 scrolls by
                    // 150 to rest at 300, while stopping at 350 sets snapForward without moving.
                    if (ExtendedRecyclerView.this.scrollOffset > ExtendedRecyclerView.this.lowerBound
                            && !ExtendedRecyclerView.this.snapForward) {

                        if (ExtendedRecyclerView.this.scrollOffset < ExtendedRecyclerView.this.snapStart) {
                            newScrollPos = ExtendedRecyclerView.this.snapStart;
                        }

                        ExtendedRecyclerView.this.snapForward = true;

                    } else if (ExtendedRecyclerView.this.scrollOffset < ExtendedRecyclerView.this.lowerBound
                            && ExtendedRecyclerView.this.snapForward) {

                        // Example with lowerBound 100 and snapEnd 0: stopping at 60 after a
                        // forward snap scrolls by -60 back to 0.
                        if (ExtendedRecyclerView.this.scrollOffset > ExtendedRecyclerView.this.snapEnd) {
                            newScrollPos = ExtendedRecyclerView.this.snapEnd;
                        }

                        ExtendedRecyclerView.this.snapForward = false;
                    }

                    // A negative target means no snap was chosen, and an unchanged offset needs no
                    // scroll.
                    if (newScrollPos >= 0 && newScrollPos != scrollOffset) {
                        autoScrolling = true;
                        smoothScrollBy(0, newScrollPos - scrollOffset);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);

                // Only vertical deltas are summed, so horizontal movement never changes the
                // offset.
                scrollOffset += dy;

                if (scrollSubject != null) {
                    scrollSubject.onNext(scrollOffset);
                }
            }
        });
    }

    private void readAttributes(AttributeSet attrs) {

        TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs,
                R.styleable.ExtendedRecyclerView, 0, 0);

        try {

            // Values are read by position in the ExtendedRecyclerView styleable array, and both
            // flags default to false.
            dragEnabled = ta.getBoolean(1, false);

            flingEnabled = ta.getBoolean(2, false);

            label = ta.getString(0);

        } finally {
            ta.recycle();
        }
    }

    /**
     * bound is the offset whose crossing triggers a snap. topPadding becomes the forward resting
     * offset and bottomPadding the backward one.
     */
    public void setSnapBounds(int bound, int topPadding, int bottomPadding) {
        lowerBound = bound;
        snapStart = topPadding;
        snapEnd = bottomPadding;
    }

    public void attachTouchHandler(ViewGroup layout, View touchInterruptor) {
        touchUtility.setPassThroughViews(layout, touchInterruptor);
    }

    @Override
    public BoolCallback locate(float x, float y) {
        View view = findChildViewUnder(x, y);
        if (view == null) {
            return null;
        }
        RecyclerView.ViewHolder holder = getChildViewHolder(view);
        // Only holders implementing BoolCallback are returned; other holders give null.
        return holder instanceof BoolCallback ? (BoolCallback) holder : null;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Reapplying the saved insets lets a newly added child that fits system windows receive
        // them.
        if (child.getFitsSystemWindows()) {
            applyPadding();
        }
    }

    @Override
    public void destroy() {
        reset();
        touchUtility.reset();
    }

    @Override
    public boolean fitSystemWindows(Rect insets) {
        systemWindowInsets.set(insets);
        super.fitSystemWindows(insets);
        // Returning false leaves the insets unconsumed, so dispatch to other views continues. The
        // stored rect is what applyPadding replays later.
        return false;
    }

    public int getCurrentScroll() {
        return scrollOffset;
    }

    public int getFocusY() {
        Rect r = new Rect();
        getHitRect(r);
        // Vertical midpoint of the hit rect in the parent's coordinates. For example, top 100 and
        // bottom 500 give 300.
        return (r.top + r.bottom) / 2;
    }

    public Observable<Integer> getScroll() {
        if (scrollSubject == null) {
            // Created lazily. As a BehaviorSubject it replays the latest offset to each new
            // subscriber, but it has nothing to replay before the first scroll.
            scrollSubject = BehaviorSubject.create();
        }
        return scrollSubject;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (touchHelper != null) {
            return super.onInterceptTouchEvent(event);
        } else {
            // Without the detector, TouchUtility decides interception from the current scroll
            // offset.
            return touchUtility.shouldIntercept(event, scrollOffset);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (edgeGlowListener != null) {
            // The listener is notified after every size change, and setClipToPadding does the
            // same.
            edgeGlowListener.call();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchHelper != null) {
            return super.onTouchEvent(event);
        } else {
            return touchUtility.dispatchTouch(event, scrollOffset);
        }
    }

    public void reset() {
        if (scrollSubject != null) {
            // Completing the subject ends subscriptions made through getScroll, and the next
            // getScroll call creates a fresh subject.
            scrollSubject.onCompleted();
        }
        edgeGlowListener = null;
        scrollSubject = null;
        setAdapter(null);
    }

    @Override
    public void setClipToPadding(boolean clipToPadding) {
        super.setClipToPadding(clipToPadding);
        if (edgeGlowListener != null) {
            edgeGlowListener.call();
        }
    }

    public void setCurrentScroll(int scroll) {
        this.scrollOffset = scroll;
    }

    public void setEdgeGlowInvalidatedListener(Action0 edgeGlowListener) {
        this.edgeGlowListener = edgeGlowListener;
    }

    public void setFallbackTouchEventReceiver(View fallbackTouchReceiver) {
        touchUtility.setFallbackView(fallbackTouchReceiver);
    }

    public Subscription parallaxTranslate(View v, float ratio, SubscriptionContext subs) {
        // For example, a ratio of 0.5 and a scroll of 101 give a translation of Math.round(50.5) =
        // 51 pixels.
        return subs.subscribeActionReturning(getScroll(),
                (scroll) -> v.setTranslationY(Math.round(ratio * scroll)));
    }

    /**
     * Translates the placeholder view from the current scroll, the placeholder's observed width
     * and the other view's observed height.
     *
     * @param sub             Observation Subscription Context
     * @param placeHolderView View to be translated
     * @param imageView       View whose height is observed
     */
    public void bindCombinedTranslation(SubscriptionContext sub, View placeHolderView,
                                        View imageView) {

        // combineLatest emits nothing until the width, scroll and height sources have each
        // produced a value, then emits again on any change.
        sub.subscribeAction(
                Observable.combineLatest(
                        Observable.combineLatest(
                                ViewUtil.widthChanges(placeHolderView),
                                ExtendedRecyclerView.this.getScroll(),
                                Pair::new
                        ),
                        ViewUtil.observeHeight(imageView),
                        Pair::new
                ),
                args -> {
                    int width = args.first.first;
                    int scroll = args.first.second;
                    int height = args.second;
                    int pp = width - height;
                    // Equal width and height would divide by zero below, so no translation is
                    // applied then.
                    if (pp == 0) {
                        return;
                    }
                    // For positive pp, pp - pp / 2 is half of pp rounded up, and the shift is that
                    // fraction of scroll. For example, width 300, height 200 and scroll 40 give 50
                    // * 40 / 100 = 20.
                    int dyy = (pp - (pp / 2)) * scroll / pp;
                    placeHolderView.setTranslationY(dyy);
                });
    }

    private void applyPadding() {
        // Copying into paddedInsets keeps systemWindowInsets unchanged by whatever
        // super.fitSystemWindows does with its argument.
        paddedInsets.set(systemWindowInsets);
        super.fitSystemWindows(paddedInsets);
    }
}
