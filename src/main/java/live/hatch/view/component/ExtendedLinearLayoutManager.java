/*
 * A linear layout manager that can lock scrolling on both axes and damps horizontal scroll deltas
 * with a fractional carry. A caller can rewrite each delta, and horizontal lists smooth-scroll so
 * the target item ends centred. The public flags and setters are read on every scroll call, so a
 * change takes effect on the next delta.
 */
package live.hatch.view.component;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import rx.functions.Func1;

public class ExtendedLinearLayoutManager extends LinearLayoutManager {

    public boolean scrollLocked = false;
    public boolean bypassOffset = false;
    public Func1<Integer, Integer> offsetFunc = null;
    /**
     * Fraction left over from the last scaled delta, kept in [0, 1) by the floor below.
     */
    public float scrollRemainder = 0.0f;
    /**
     * Multiplier applied to each horizontal delta unless bypassOffset is set.
     */
    public float scrollScale = 0.7f;

    public ExtendedLinearLayoutManager(Context context) {
        super(context);
    }

    public ExtendedLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public ExtendedLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
                                       int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int scrollHorizontallyBy(final int dy, RecyclerView.Recycler recycler,
                  RecyclerView.State state) {

        // Bypass passes the raw delta through, skipping the scaling and offsetFunc and leaving
        // scrollRemainder untouched.
        if (bypassOffset) {
            return super.scrollHorizontallyBy(dy, recycler, state);
        }

        // Scale the delta and carry the fractional part over to the next call.
        float scaledDy = scrollScale * (float) dy;
        scrollRemainder += scaledDy;
        // Floor rather than truncation keeps the remainder non-negative in both directions. For
        // example, dy 3 scales to 2.1, scrolls 2 and carries 0.1, while dy -3 scales to -2.1,
        // scrolls -3 and carries 0.9.
        int integralDy = (int) Math.floor(scrollRemainder);
        scrollRemainder -= (float) integralDy;

        // offsetFunc sees the already scaled whole-pixel delta, and its result is what the base
        // class scrolls.
        int updatedDy = offsetFunc != null ? offsetFunc.call(integralDy) : integralDy;

        return super.scrollHorizontallyBy(updatedDy, recycler, state);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView,
                                       RecyclerView.State state,
                                       int position) {

        RecyclerView.SmoothScroller scroller = null;
        Context context = recyclerView.getContext();

        // Only horizontal lists get a scroller, so for vertical orientation the call returns
        // without scrolling.
        switch (getOrientation()) {
            case HORIZONTAL:
                // The RecyclerView itself is the anchor whose width the item is centred in.
                scroller = new CenteredSmoothScroller(context, recyclerView);
                break;
        }

        if (scroller == null) {
            return;
        }

        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public boolean canScrollHorizontally() {
        return super.canScrollHorizontally() && !scrollLocked;
    }

    @Override
    public boolean canScrollVertically() {
        return super.canScrollVertically() && !scrollLocked;
    }

    public void setBypassOffset(boolean bypassOffset) {
        this.bypassOffset = bypassOffset;
    }

    public void setOffsetFunc(Func1<Integer, Integer> offsetFunc) {
        this.offsetFunc = offsetFunc;
    }

    public class CenteredSmoothScroller extends LinearSmoothScroller {

        public final View anchorView;

        public CenteredSmoothScroller(Context context, View anchorView) {
            super(context);
            this.anchorView = anchorView;
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Delegates to LinearLayoutManager so the scroller knows which way to move toward a
            // target that is not yet laid out.
            return ExtendedLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        // Shifts the start-aligned distance so the view ends up centred in the anchor view.
        @Override
        public int calculateDxToMakeVisible(View view, int snapPreference) {
            int dx = super.calculateDxToMakeVisible(view, snapPreference);
            // With start snapping, super aligns the view's start with the list's start, and adding
            // half the width difference centres it. For example, an anchor of 1000 and an item of
            // 200 add 400 pixels.
            return (anchorView.getWidth() - view.getWidth()) / 2 + dx;
        }

        // Snap to start.
        @Override
        public int getHorizontalSnapPreference() {
            return -1;
        }
    }
}
