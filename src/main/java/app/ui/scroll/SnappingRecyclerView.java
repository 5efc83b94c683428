/*
 * A RecyclerView that settles its items with their centers on a snap point, the horizontal middle
 * plus snapOffset, and shrinks children as they move away from that point. While scrolling,
 * onScrolled rescales the children and pushes a fractional adapter position to partialSubject and
 * (previous, nearest) pairs to highlightSubject. When scrolling stops, selectChildAt picks a
 * child, recenters it and informs the observers. snapScrollDelta is installed as the
 * ExtendedLinearLayoutManager's offset function, and autoScrolling is mirrored into the manager's
 * bypass flag. Children must carry their adapter position as an Integer tag, and setItemCount must
 * be kept in step with the adapter.
 */
package app.ui.scroll;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.TimeUnit;

import live.hatch.view.component.ExtendedLinearLayoutManager;

import live.hatch.R;

import app.rx.Destroyable;
import app.rx.SubscriptionContext;

import app.util.ViewUtil;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;

/**
 * RecyclerView that snaps children to its horizontal center
 */
public class SnappingRecyclerView extends RecyclerView implements Destroyable {

    public static final String TAG = "SnappingRecyclerView";

    /**
     * Multiplies the velocity inside flingLog.
     */
    public static final float FLING_RATIO = 0.35f;

    /* Fling log and decaying coefficient */
    public static float FLING_DECAY = (float)(Math.log(0.78) / Math.log(0.9));

    /**
     * Scales flingFactor and is read once, in computeFlingFactor at construction; being static, a
     * change affects only views created later.
     */
    public static double flingScale = 0.84;

    /**
     * Density-scaled factor set by computeFlingFactor and multiplied with the system scroll
     * friction in the fling formulas.
     */
    public double flingFactor = 0;

    /* Offset of the snap point from the horizontal center, read from the view attributes */
    public int snapOffset;

    /* View that is highlighted (partial selection state) */
    public View highlightedView;

    /**
     * Emits (previous, new) each time the child nearest the snap point changes; the first pair has
     * a null previous view.
     */
    public final BehaviorSubject<Pair<View, View>> highlightSubject = BehaviorSubject.create();

    /* RxJava property to emit the fractional index that represents the partial selection state */
    public final BehaviorSubject<Float> partialSubject = BehaviorSubject.create();

    /**
     * Holds the delayed reselection timers started in onChildViewAdded; destroy() forwards to it.
     */
    public final SubscriptionContext subscriptions = new SubscriptionContext();

    /**
     * Called by selectChildAt only when that method starts a recentering scroll itself, which
     * needs autoScrolling to be false.
     */
    public Observer<View> selectedItemObserver = null;

    /**
     * Called when a selectItem request lands, through selectionPending, or on the next layout when
     * the requested position is already selected.
     */
    public Observer<View> selectionFinishedObserver = null;

    /* True while 'selection' is animating, false otherwise */
    public boolean autoScrolling = false;

    /* True when 'selection' is pending, false otherwise */
    public boolean selectionPending = false;

    /* Child that is current 'selected' */
    public int selectedPosition = 0;

    /* Accumulator of total positive and negative scroll
     * this is used to determine the direction of scrolling */
    public int scrollAccum = 0;

    /**
     * Child held as the current selection; while it is null, snapScrollDelta returns every delta
     * unchanged.
     */
    public View selectedView = null;

    /**
     * One-shot gate for the reselection in onChildViewAdded; selectItem re-arms it only when no
     * children are attached.
     */
    public boolean snapEnabled = true;

    /**
     * The upper bound for neighbouring positions in onScrolled and snapScrollDelta; while it stays
     * 0 and a selection exists, a limited step in snapScrollDelta returns 0.
     */
    public int itemCount = 0;

    public SnappingRecyclerView(Context context) {
        super(context);
        init(null);
    }

    // --------------------------------------------------------------------------------------------------------------

    public SnappingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    // --------------------------------------------------------------------------------------------------------------

    public SnappingRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    // --------------------------------------------------------------------------------------------------------------

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray array = getContext()
                    .getTheme()
                    .obtainStyledAttributes(attrs,
                            R.styleable.SnappingRecyclerView, 0, 0);
            try {
                // Index 0 of the styleable array, read as a pixel offset; the offset stays 0
                // without attributes or when the value is unset.
                snapOffset = array.getDimensionPixelOffset(0, 0);
            } finally {
                array.recycle();
            }
        }

        // track scrolling state
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Sum of horizontal scrolling since the last drag began; selectChildAt uses its
                // sign to pick a direction.
                scrollAccum += dx;

                final float snapX = getSnapPosition(SnappingRecyclerView.this);
                // Children reach their smallest scale a quarter of the width away from the snap
                // point.
                final float maxDist = getWidth() * 0.25f;

                // go through children and find the one that is closes
                // to center
                View nearest = null;
                int nearestChild = -1;
                float nearestDist = Float.MAX_VALUE;
                final int count = getChildCount();
                for (int i = 0; i < count; i++) {
                    // get the child
                    final View child = getChildAt(i);
                    final float child_x = centerXOf(SnappingRecyclerView.this, child);

                    // distance from the snap point
                    final float dist = Math.abs(child_x - snapX);

                    // also determine modifier scalar, set linear size modifier
                    final float scalarMod = Math.min(dist / maxDist, 1.f);
                    final float sizeScale = 0.857f;
                    // Scale falls linearly from 1 at the snap point to 0.857 at maxDist and
                    // beyond: in a 400 px view, a child 50 px away gets 0.5 × 0.857 + 0.5 ≈ 0.929.
                    final float scale = scalarMod * sizeScale + (1.f - scalarMod);

                    child.setScaleX(scale);
                    child.setScaleY(scale);

                    if (dist < nearestDist) {
                        nearestDist = dist;
                        nearest = child;
                        nearestChild = i;
                    }
                }

                // emit the partial selection between the nearest child and its neighbour
                if (nearest != null) {
                    final float nearestX = centerXOf(SnappingRecyclerView.this, nearest);
                    final float xDiff = nearestX - snapX;
                    int dir = xDiff < 0 ? 1 : -1;
                    // Tags are adapter positions; the neighbour is taken on the side of the snap
                    // point, to the right when the nearest child's center is left of it.
                    final int nearestIndex = ((Integer) nearest.getTag()).intValue() + dir;
                    if (nearestIndex >= 0 && nearestIndex < getItemCount(SnappingRecyclerView.this)) {
                        // check relative center between nearest and the neighbouring child
                        final View indexView = getChildAt(nearestChild + dir);

                        // When the neighbouring child is not attached, its center is estimated as
                        // one width of the nearest child further along.
                        final float indexCenter = indexView == null ?
                                centerXOf(SnappingRecyclerView.this, nearest) + nearest.getWidth() * dir
                                : centerXOf(SnappingRecyclerView.this, indexView);

                        final float width = indexCenter - nearestX;
                        // A neighbour on the left gives a negative width and so a negative
                        // fraction, which keeps the result between the two positions. Example:
                        // position 4 sits 25 px right of the snap point with its neighbour 100 px
                        // to the left, so the result is 3.75.
                        final float fraction = Math.abs(xDiff) / width;
                        float partialIndex = ((Integer) nearest.getTag()).intValue() + fraction;

                        getPartialSubject(SnappingRecyclerView.this).onNext(partialIndex);
                    }
                }

                // update highlighted view
                if (nearest != null && nearest != getHighlightedView(SnappingRecyclerView.this)) {
                    getHighlightSubject(SnappingRecyclerView.this).onNext(new Pair<>(getHighlightedView(SnappingRecyclerView.this), nearest));
                    setHighlightedView(SnappingRecyclerView.this, nearest);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    // When scrolling stops, the child whose x is closest to the snap point goes to
                    // selectChildAt. With no children the index is -1, getChildAt returns null and
                    // nothing happens.
                    case SCROLL_STATE_IDLE:
                        // select the child nearest to the snap point
                        final float snapX = getSnapPosition(SnappingRecyclerView.this);
                        final int selIndex = findChildIndexFor(SnappingRecyclerView.this, snapX);
                        selectAtIndex(SnappingRecyclerView.this, selIndex);
                        break;

                    // Settling leaves autoScrolling as it is, so the end of a programmatic or
                    // recentering scroll is not handled as a user scroll.
                    case SCROLL_STATE_SETTLING:
                        break;

                    // A new user drag turns the layout manager's bypass flag off and restarts
                    // direction tracking.
                    default:
                        // cancel auto-scroll, reset accumulator
                        scrollAccum = 0;
                        applyAutoScrolling(SnappingRecyclerView.this, false);
                        break;
                }
            }
        });

        computeFlingFactor(getContext());

        // handle child view flow
        setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(final View parent, View child) {
                if (isSnapEnabled(SnappingRecyclerView.this)) {
                    // Once there are as many children as the selected position plus one, the gate
                    // closes. A second later, on the main thread, the saved position is selected
                    // again. Setting -1 first keeps selectItem from taking its already-selected
                    // branch.
                    if (getChildCount() >= getSelectedPosition(SnappingRecyclerView.this) + 1) {
                        final int oldPosition = getSelectedPosition(SnappingRecyclerView.this);

                        setSnapEnabled(SnappingRecyclerView.this, false);

                        getSubscriptions(SnappingRecyclerView.this).subscribeAction(Observable.timer(1, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread()), aVoid -> {
                            setSelectedPosition(SnappingRecyclerView.this, -1);
                            selectItem(oldPosition);
                        });
                    }
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) { }
        });
    }

    // --------------------------------------------------------------------------------------------------------------

    public void selectItem(int index) {
        // Asking for the current position starts no scroll. The callback given to
        // ViewUtil.onNextLayout reports selectedView to selectionFinishedObserver, or the child in
        // slot index when there is no selectedView.
        if (index == selectedPosition) {
            // just the selected view
            ViewUtil.onNextLayout(this, () -> {
                View selView = selectedView;
                if (selView == null && index < getChildCount()) {
                    selView = getChildAt(index);
                }

                if (selView != null) {
                    if (selectionFinishedObserver != null)
                        selectionFinishedObserver.onNext(selView);
                }
            });
            return;
        }

        selectedPosition = index;
        // An empty list re-arms the one-shot reselection in onChildViewAdded.
        if (getChildCount() == 0) snapEnabled = true;

        setAutoScrolling(true);
        // autoScrolling stops selectChildAt from starting another recentering scroll, and
        // selectionPending makes the next selectChildAt call report to selectionFinishedObserver.
        selectionPending = true;

        // get the child view for scrolling
        View first = getChildAt(0);
        if (first != null) {
            // An adapter position maps to a child slot by subtracting the first attached child's
            // tag: position 7 with a first tag of 5 is slot 2. When that slot is empty, the list
            // smooth-scrolls to the position instead.
            View child = getChildAt(index - ((Integer) first.getTag()).intValue());
            if (child != null) {
                // scroll to center of child
                scrollToChildCenter(child);
                return;
            }
        }

        // otherwise scroll to the index
        smoothScrollToPosition(index);
    }

    // ---------------------------------------------------------------------------------------------

    public Observable<Float> getPartialSelectionObservable() {
        return partialSubject;
    }

    public Observable<Pair<View, View>> getHighlightChangedObservable() {
        return highlightSubject;
    }

    // ---------------------------------------------------------------------------------------------

    private int findClosestChildIndex(float xpos) {
        // find the child whose left edge is closest to xpos
        float nearest = Float.MAX_VALUE;
        int index = -1;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // get the child
            View child = getChildAt(i);
            final float childX = child.getX();

            // distance from xpos
            final float dist = Math.abs(xpos - childX);
            if (dist < nearest) {
                nearest = dist;
                index = i;
            }
        }
        // The first child wins ties, and an empty list returns -1.
        return index;
    }

    // subclass functions --------------------------------------------------------------------------

    /**
     * Handles settings the number of items in the adapter
     */
    public void setItemCount(int count) {
        itemCount = count;
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    public void setLayoutManager(LayoutManager layout) {
        // Any other layout manager is rejected, because the rest of the class casts to
        // ExtendedLinearLayoutManager.
        if ((layout instanceof ExtendedLinearLayoutManager) == false) {
            throw new IllegalArgumentException("should be ExtendedLinearLayoutManager");
        }

        super.setLayoutManager(layout);

        // Registered after super.setLayoutManager, so getExtendedLayoutManager returns the new
        // manager.
        getExtendedLayoutManager().setOffsetFunc((dx) -> {
            return SnappingRecyclerView.this.snapScrollDelta((int) dx);
        });
    }

    private ExtendedLinearLayoutManager getExtendedLayoutManager() {
        return (ExtendedLinearLayoutManager) getLayoutManager();
    }

    // --------------------------------------------------------------------------------------------------------------

    public void setSelectedItemObserver(Observer<View> observer) {
        selectedItemObserver = observer;
    }

    // --------------------------------------------------------------------------------------------------------------

    public void setSelectionFinishedObserver(Observer<View> observer) {
        selectionFinishedObserver = observer;
    }

    // --------------------------------------------------------------------------------------------------------------
    // -- Static accessors ----------------------------------------------------------------------------------------
    // --------------------------------------------------------------------------------------------------------------

    private float getSnapX() {
        // This view's own x, plus half the width with integer division, plus snapOffset.
        return getX() + getWidth() / 2 + snapOffset;
    }

    // --------------------------------------------------------------------------------------------------------------

    private static int getSelectedPosition(SnappingRecyclerView rv) {
        // The static helpers from here on only forward to instance members; the anonymous
        // listeners in init call through them.
        return rv.selectedPosition;
    }

    // --------------------------------------------------------------------------------------------------------------

    private static int setSelectedPosition(SnappingRecyclerView rv, int value) {
        rv.selectedPosition = value;
        return value;
    }

    // --------------------------------------------------------------------------------------------------------------

    private float getChildCenterX(View child) {
        // The width is halved with integer division, so a 101 px child has its center at x + 50.
        return child.getX() + child.getWidth() / 2;
    }

    // --------------------------------------------------------------------------------------------------------------

    private static float getSnapPosition(SnappingRecyclerView rv) {
        return rv.getSnapX();
    }

    // --------------------------------------------------------------------------------------------------------------

    private void setAutoScrolling(boolean value) {
        autoScrolling = value;

        ExtendedLinearLayoutManager lm = (ExtendedLinearLayoutManager) getLayoutManager();
        // The flag is mirrored into the layout manager, so a layout manager must be set before
        // this runs.
        lm.setBypassOffset(autoScrolling);
    }

    // --------------------------------------------------------------------------------------------------------------

    private double flingLog(double velocity) {
        double friction = ViewConfiguration.getScrollFriction() * flingFactor;
        // ln(0.35 × |v| / (friction × flingFactor)); a velocity of zero gives negative infinity.
        return Math.log(FLING_RATIO * Math.abs(velocity) / friction);
    }

    // --------------------------------------------------------------------------------------------------------------

    /**
     * Returns the distance covered by a fling of a given velocity
     * @param velocity velocity of a fling
     */
    private double computeFlingDistance(double velocity) {
        double l = flingLog(velocity);
        double decelMinusOne = FLING_DECAY - 1.0D;
        // Equals friction × flingFactor × (0.35|v| / (friction × flingFactor))^(D/(D−1)), where D
        // is FLING_DECAY; since D exceeds 1, the distance grows faster than linearly with
        // velocity.
        return ViewConfiguration.getScrollFriction() * flingFactor * Math.exp(FLING_DECAY / decelMinusOne * l);
    }

    // --------------------------------------------------------------------------------------------------------------

    /**
     * Computes a the position to settle after a fling, given the current position and the
     * velocity
     * @param velocity fling velocity
     * @param startPos start position
     * @param unitWidth width of one cell
     * @param prev_current_px position of child at zero index cell
     */
    private int computeFlingTarget(int velocity, int startPos, int unitWidth, int prev_current_px) {
        // The distance becomes a count of cells past prev_current_px: backward flings are floored
        // at 0, and forward flings add one cell before truncation. Example: unitWidth 100, prev 3,
        // startPos 0 and 250 px give 6 forward and 0 backward.
        double flingDist = computeFlingDistance(velocity);

        double distance;
        if (velocity > 0) {
            distance = flingDist + startPos;

        } else {
            distance = -flingDist + startPos;
        }

        if (velocity < 0) {
            return (int)(Math.max(distance / unitWidth + prev_current_px, 0));

        } else {
            return (int)(distance / unitWidth + prev_current_px  + 1);
        }
    }

    // --------------------------------------------------------------------------------------------------------------

    private void selectChildAt(int index) {
        View child = getChildAt(index);
        if (child == null) return;

        // When the child nearest the snap point still holds the selected position, the gesture has
        // not reached a new item. The next or previous slot is then taken by the sign of
        // scrollAccum, with zero counting as previous.
        int tagIndex = (Integer)child.getTag();

        // edge cases
        if (tagIndex == selectedPosition) {
            // check if scroll was to the left/right
            if (scrollAccum > 0) {
                // right
                child = getChildAt(index + 1);

            } else {
                child = getChildAt(index - 1);
            }
        }

        int childTag = child == null ? -1: (Integer)child.getTag();
        // While auto-scrolling, or when no neighbour exists, the nearest child is kept as it is.
        if (autoScrolling || child == null) {
            child = getChildAt(index);
            tagIndex = (Integer) child.getTag();
            childTag = tagIndex;
        }

        selectedView = child;
        selectedPosition = childTag;
        // A settle driven by the user starts one recentering scroll with autoScrolling on. When
        // that scroll goes idle this method runs again and, with autoScrolling still true, just
        // keeps the nearest child.
        if (autoScrolling == false) {
            // select the child
            setAutoScrolling(true);
            scrollToChildCenter(child);
            if (selectedItemObserver != null) {
                selectedItemObserver.onNext(child);
            }
        }

        if (selectionPending) {
            selectionPending = false;
            if (selectionFinishedObserver != null) {
                selectionFinishedObserver.onNext(child);
            }
        }
    }

    // --------------------------------------------------------------------------------------------------------------

    /**
     * Scrolls so that the center of the given child rests on the snap point
     */
    private void scrollToChildCenter(final View child) {
        // Posted so the measurement runs later on the UI thread. The scroll covers the gap between
        // the child's left edge and where that edge would be with the child centered: snap 200 and
        // a 100 px child at x 230 scroll by 80.
        child.post(() -> {
            ((ExtendedLinearLayoutManager) getLayoutManager()).setBypassOffset(true);
            smoothScrollBy(Math.round(child.getX() - (getSnapX() - child.getWidth() / 2)), 0);
        });
    }

    // ---------------------------------------------------------------------------------------------
    // -- Static methods ------------------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------------------

    private static int findChildIndexFor(SnappingRecyclerView rv, float x) {
        return rv.findClosestChildIndex(x);
    }

    // --------------------------------------------------------------------------------------------------------------

    private static SubscriptionContext getSubscriptions(SnappingRecyclerView rv) {
        return rv.subscriptions;
    }

    // --------------------------------------------------------------------------------------------------------------

    private static void selectAtIndex(SnappingRecyclerView rv, int index) {
        rv.selectChildAt(index);
    }

    // --------------------------------------------------------------------------------------------------------------

    private static void applyAutoScrolling(SnappingRecyclerView rv, boolean value) {
        rv.setAutoScrolling(value);
    }

    // --------------------------------------------------------------------------------------------------------------

    private static float centerXOf(SnappingRecyclerView rv, View child) {
        return rv.getChildCenterX(child);
    }

    // --------------------------------------------------------------------------------------------------------------

    private static int getItemCount(SnappingRecyclerView rv) {
        return rv.itemCount;
    }

    // --------------------------------------------------------------------------------------------------------------

    private static BehaviorSubject getPartialSubject(SnappingRecyclerView rv) {
        return rv.getPartialSubject();
    }

    // --------------------------------------------------------------------------------------------------------------

    private BehaviorSubject<Float> getPartialSubject() { return partialSubject; }

    // --------------------------------------------------------------------------------------------------------------

    private static View getHighlightedView(SnappingRecyclerView rv) { return rv.getHighlightedView(); }

    // --------------------------------------------------------------------------------------------------------------

    private View getHighlightedView() { return highlightedView; }

    // --------------------------------------------------------------------------------------------------------------

    private static View setHighlightedView(SnappingRecyclerView rv, View value) {
        rv.setHighlightedView(value);
        return value;
    }

    // --------------------------------------------------------------------------------------------------------------

    private void setHighlightedView(View value) {
        highlightedView = value;
    }

    // --------------------------------------------------------------------------------------------------------------

    private void computeFlingFactor(Context c) {
        // physical deceleration coefficient in pixels, scaled by the screen density
        flingFactor = c.getResources().getDisplayMetrics().density * 386.0885886511961 * 160.0 * flingScale;
    }

    // --------------------------------------------------------------------------------------------------------------

    private static BehaviorSubject getHighlightSubject(SnappingRecyclerView rv) { return rv.getHighlightSubject(); }

    // --------------------------------------------------------------------------------------------------------------

    private BehaviorSubject<Pair<View, View>> getHighlightSubject() { return highlightSubject; }

    // --------------------------------------------------------------------------------------------------------------

    private static boolean isSnapEnabled(SnappingRecyclerView rv) {
        return rv.snapEnabled;
    }

    // --------------------------------------------------------------------------------------------------------------

    private static boolean setSnapEnabled(SnappingRecyclerView rv, boolean value) {
        rv.snapEnabled = value;
        return value;
    }

    // --------------------------------------------------------------------------------------------------------------

    public int getCurrentSelectedIndex() {
        return selectedPosition;
    }

    // --------------------------------------------------------------------------------------------------------------

    /**
     * Computes the delta needed when scrolling such that the child rests on the center
     * of the view regardless of the scroll input
     */
    private int snapScrollDelta(int dx) {
        // nothing to do if there's no selection
        if (selectedView == null) return dx;

        // dist is where the selected child's center would sit, relative to the snap point, after a
        // scroll of dx.
        final float snapX = getSnapX();

        // distance to center is delta - current
        final float dist = getChildCenterX(selectedView) - dx - snapX;

        // determine sign of distance is the same as sign of the scroll delta
        int i = 0;
        while (i < getChildCount() && getChildAt(i) != selectedView) i++;

        // A delta is limited only when it carries the selected center across the snap point in its
        // own direction: dx > 0 leaving it left of the snap, or dx ≤ 0 leaving it at or right of
        // it. Any other delta passes unchanged.
        int distSgn = dist < 0 ? 1 : 0;
        int dir = dx > 0 ? 1 : 0;

        if (distSgn != dir) return dx;

        // determine neighbor, based on dist sign
        int neighbor = dist < 0f ? i + 1 : i - 1;

        int sel = (Integer) selectedView.getTag();
        // At either end of the adapter the step becomes 0.
        int newSelection = dist < 0f ? sel + 1 : sel - 1;
        // get the neighbor child
        if (newSelection < 0 || newSelection >= itemCount) return 0;

        // i is the selected child's slot, or the child count when it is not attached; an empty
        // neighbour slot lets the full delta through.
        View child = getChildAt(neighbor);
        if (child == null) {
            return dx;

        } else {
            // compute delta that will move selection view to center
            int clampedDelta = (int) Math.floor(Math.abs(getChildCenterX(child) - snapX));

            // clamp the delta to the scroll amt, no need to go more
            clampedDelta = Math.min(clampedDelta, Math.abs(dx));

            // The step is capped at the neighbour's distance to the snap point and keeps the sign
            // of dx: with the neighbour's center 30 px from the snap point, dx 50 returns 30 and
            // dx -10 returns -10.
            return dx < 0 ? -1 * clampedDelta : clampedDelta;
        }
    }

    // --------------------------------------------------------------------------------------------------------------

    @Override
    public void destroy() {
        // Forwards teardown to the subscription context that holds the delayed reselection timers.
        subscriptions.destroy();
    }
}
