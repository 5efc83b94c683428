/*
 * Draws a row of upper-cased tab labels on one canvas and scrolls them horizontally. The tab that
 * covers the view's horizontal middle is drawn in bold. setTabLabels lays the tabs out once in
 * strip coordinates, and scrollOffset shifts the whole strip. onDraw, handleTap, settleOnRelease
 * and emitPartialSelection all compare tab positions plus scrollOffset against the middle. A press
 * records a start point and drag steps add their movement to scrollOffset. Release either selects
 * the tapped tab or snaps to the nearest tab in the drag direction through a ScrollAnimation.
 * Whole indices go to selectionObserver, and each drag step and animation frame pushes a
 * fractional index to partialSelectionSubject.
 */
package app.ui.scroll;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import live.hatch.R;
import live.hatch.view.component.ExtendedTextView;

import rx.Observable;
import rx.Observer;
import rx.subjects.BehaviorSubject;

/**
 * View that places tabs in a horizontal
 * scrolling strip
 */
public class ScrollingTabsView extends FrameLayout {

    public static final String TAG = "ScrollingTabsView";

    /* ratio of horizontal/vertical deltas from initial touch */
    public static final float HORIZONTAL_DRAG_RATIO = 0.6f;

    /**
     * Alpha value for unselected text
     */
    public static final int UNSELECTED_ALPHA = 0x99; // slightly transparent

    /**
     * Duration of scroll animation when touch is released
     */
    public static final long ANIMATION_DURATION = 300;

    /**
     * Distance (pixels) moved before a drag is detected
     */
    public static final float DRAG_THRESHOLD = 15f;

    /**
     * Immutable layout record for one label in strip coordinates, where the first tab starts at 0;
     * center is left plus half the width, and width is the label as measured with unselectedPaint.
     */
    public static final class Tab {

        public final String text;

        public final float left;

        public final float center;

        public final float width;

        public final int index;

        public float getCenter() {
            return center;
        }

        public int getIndex() {
            return index;
        }

        public float getLeft() {
            return left;
        }

        public String getText() {
            return text;
        }

        public float getWidth2() {
            return width;
        }

        public Tab(String text, float left, float center, float width, int index) {
            this.text = text;
            this.left = left;
            this.center = center;
            this.width = width;
            this.index = index;
        }
    }

    /**
     * Ordered by index with increasing left values, which onDraw relies on when it stops at the
     * first tab past the right edge; setTabLabels replaces the whole list.
     */
    public final List<Tab> tabs = new ArrayList<>(10);

    /**
     * Paint used to draw un-selected text
     */
    public final Paint unselectedPaint = new Paint();

    /**
     * Paint used to draw selected text
     */
    public final Paint selectedPaint = new Paint();

    /**
     * Used for the tab under a press that has not become a drag; it has the unselected face but
     * not the setAlpha call applied to unselectedPaint.
     */
    public final Paint highlightPaint = new Paint();

    /**
     * Scratch rectangle shared by measureTextHeight and onDraw, which reuses it to hold the canvas
     * clip bounds.
     */
    public final Rect textBounds = new Rect();

    /**
     * Stays null when the view is built in edit mode, because init returns before creating it.
     */
    public BehaviorSubject<Float> partialSelectionSubject;

    /**
     * Height of normally sized text (pixels)
     */
    public float normalTextHeight;

    /**
     * Height of bold / selected text (pixels)
     */
    public float boldTextHeight;

    /**
     * Margin space between tabs
     */
    public float tabMargin;

    /**
     * Touch slop value
     */
    public int touchSlop;

    /**
     * Written by selectTab, setSelectedIndex and settleOnRelease, and drag settling searches
     * outward from it; onDraw picks the bold tab from geometry and does not read it.
     */
    public int selectedIndex = 0;

    /**
     * Set by selectTab and cleared only by setSelectedIndex; isSelectionAnimating reports it.
     */
    public boolean animatingSelection = false;

    /**
     * Added to each tab's left edge: 0 puts the first tab's left edge at the view middle, and
     * minus a tab's center puts that center there.
     */
    public float scrollOffset = 0.f;

    /**
     * The touch offset when the user first presses down
     * on the view, once they release (either after a drag or tap)
     * the tab selection will automatically change and scroll
     * to a new position
     */
    public float touchStartOffset = -1.f;

    /**
     * -1 means no recorded press, and onInterceptTouchEvent treats a MOVE seen with a negative
     * value as a fresh press. During a drag it is moved to each event's x, so deltas are per
     * event.
     */
    public float touchDownX = -1.f;

    public float touchDownY = -1.f;

    /**
     * X of the press, used by onDraw to pick the highlight paint; -1 turns highlighting off and is
     * set once a drag starts or the gesture ends.
     */
    public float lastTouchX = -1.f;

    /**
     * Set once movement reaches DRAG_THRESHOLD; on ACTION_UP it decides between settleOnRelease
     * and handleTap, and handleTouchDown clears it.
     */
    public boolean isDragging = false;

    /**
     * Receives the new index each time selectTab runs, before the scroll animation starts.
     */
    public Observer<Integer> selectionObserver = null;

    public ScrollingTabsView(Context context) {
        super(context);
        init(context);
    }

    public ScrollingTabsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    // ---------------------------------------------------------------------------------------------

    public ScrollingTabsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    // ---------------------------------------------------------------------------------------------

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ScrollingTabsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();

        // init subjects
        if (isInEditMode()) return;
        // Everything below is skipped in edit mode, so the subject stays null, the paints keep
        // their defaults and onDraw is never enabled there.
        partialSelectionSubject = BehaviorSubject.create();

        // configure paint objects
        final int textColor = context.getColor(R.color.main_text_color_dark_theme);
        final float textSize = context.getResources().getDimensionPixelSize(R.dimen.title_medium);

        configurePaint(unselectedPaint, textColor, textSize);
        unselectedPaint.setTypeface(ExtendedTextView.FontHelper.loadTypeface("Nexa", null, context));
        unselectedPaint.setAlpha(UNSELECTED_ALPHA);

        configurePaint(selectedPaint, textColor, textSize);
        selectedPaint.setTypeface(ExtendedTextView.FontHelper.loadTypeface("Nexa", "Bold", context));

        configurePaint(highlightPaint, textColor, textSize);
        highlightPaint.setTypeface(ExtendedTextView.FontHelper.loadTypeface("Nexa", null, context));

        // calculate metrics for later
        tabMargin = context.getResources().getDimensionPixelOffset(R.dimen.triple_global_margin);
        // Heights come from the bounds of a capital letter and center the text vertically in
        // onDraw; the bold face can give a different value than the regular one.
        normalTextHeight = measureTextHeight(unselectedPaint);
        boldTextHeight = measureTextHeight(selectedPaint);

        // ViewGroups skip onDraw by default; without this call the strip would never paint.
        setWillNotDraw(false);
    }

    // ---------------------------------------------------------------------------------------------

    private void configurePaint(Paint paint, int color, float textSize) {
        paint.setColor(color);
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * Sets the tab labels and measures their text widths
     */
    public void setTabLabels(List<String> labels) {
        // selectedIndex and scrollOffset are not touched here, so they may point past the new
        // list; settleOnRelease pulls selectedIndex back into range in that case.
        tabs.clear();

        float left = 0.f;

        final int count = labels.size();
        for (int i = 0; i < count; i++) {
            // Upper-cased before measuring, so the measured width matches the text that is drawn.
            String text = labels.get(i).toUpperCase(Locale.getDefault());

            final float textWidth = unselectedPaint.measureText(text);
            final float center = left + textWidth * 0.5f;
            // For widths 40 and 60 with a 20 px margin, the first tab gets left 0 and center 20,
            // and the second gets left 60 and center 90.
            tabs.add(new Tab(text, left, center, textWidth, i));

            // update left to represent space used by current tab
            left += textWidth;

            // add margin
            left += tabMargin;
        }
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * Updates the display based on the set selection
     * @param index the new selected index
     */
    public void updateSelectedIndex(int index) {
        selectedIndex = index;
        // Only redraws: it neither scrolls nor notifies selectionObserver.
        invalidate();
    }

    // ---------------------------------------------------------------------------------------------

    private float measureTextHeight(Paint paint) {
        // getTextBounds reports top as a negative offset above the baseline, so bottom minus top
        // is the glyph height in pixels.
        paint.getTextBounds("H", 0, 1, textBounds);
        return textBounds.bottom - textBounds.top;
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // get clip bounds
        canvas.getClipBounds(textBounds);
        // Clip bounds stand for the view extent; the middle values turn center-relative strip
        // positions into canvas positions.
        final float horizontalWidthMid = (textBounds.right - textBounds.left) / 2;
        final float horizontalHeightMid = (textBounds.bottom - textBounds.top) / 2;
        final float halfMargin = tabMargin * 0.5f;

        // go through tabs and draw them at the scroll offset accordingly
        for (Tab tab : tabs) {
            // Because tabs are sorted by left, skipping until a tab reaches the left edge and
            // breaking at the first one past the right edge visits only visible labels.
            final float left = tab.getLeft() + scrollOffset + horizontalWidthMid;
            final float right = left + tab.getWidth2();

            // skip tabs before the visible area
            if (right < textBounds.left) continue;

            // break when tabs exit on screen area on right side
            if (left > textBounds.right) break;

            // cell boundaries include the margin on either side
            final float cellLeft = tab.getLeft() + scrollOffset - halfMargin;
            final float offsetLeft = tab.getLeft() + scrollOffset;
            final float cellRight = offsetLeft + tab.getWidth2() + halfMargin;

            Paint paint = unselectedPaint;
            float height = normalTextHeight;
            // Bold goes to the tab whose cell, widened by half a margin on each side, spans 0, the
            // view middle in center-relative terms; neighbouring cells share an edge, so at
            // exactly 0 both tabs match.
            if (cellLeft <= 0 && cellRight >= 0) {
                paint = selectedPaint;
                height = boldTextHeight;

            } else if (lastTouchX >= 0f && cellLeft + horizontalWidthMid <= lastTouchX && (cellRight + horizontalWidthMid >= lastTouchX)) {
                // The highlight test shifts the cell by horizontalWidthMid into view coordinates
                // to compare it with the raw touch x. The centered tab keeps bold even while
                // pressed.
                paint = highlightPaint;
            }

            // The baseline is the vertical middle plus half the measured glyph height, minus the
            // paint's descent.
            final float vertMid = height / 2f + horizontalHeightMid - paint.descent();
            canvas.drawText(tab.getText(), left, vertMid, paint);
        }
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // && binds tighter than ||, so a press is recorded for DOWN, for POINTER_DOWN, or for a
        // MOVE that arrives while touchDownX is still -1.
        if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_POINTER_DOWN || ev.getAction() == MotionEvent.ACTION_MOVE && touchDownX < 0.f)
            handleTouchDown(ev);

        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // The gesture is taken from children only once movement passes the system touch slop
            // and also passes isHorizontalDrag. Later events then go to onTouchEvent, which uses
            // the start point recorded above.
            if (Math.abs(ev.getX() - touchDownX) > touchSlop) {
                // if the touch has moved far enough horizontally,
                // consume the event
                if (isHorizontalDrag(ev)) return true;
            }
        }

        // Clearing the start marks the gesture as finished, so the next MOVE without a DOWN starts
        // over.
        if (ev.getAction() == MotionEvent.ACTION_UP) touchDownX = -1.f;

        return false;
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleTouchDown(event);
                return true;

            case MotionEvent.ACTION_MOVE:
                final float deltaX = event.getX() - touchDownX;
                if (isDragging == false) {
                    // Until the finger has moved DRAG_THRESHOLD pixels, moves are consumed but do
                    // nothing. The first applied step therefore carries the whole distance moved
                    // so far.
                    if (Math.abs(deltaX) < DRAG_THRESHOLD) return true;
                }

                isDragging = true;
                lastTouchX = -1.f;

                // move text accordingly
                float clampedDelta = -clampScroll(-deltaX);
                // clampScroll gets the negated delta and its result is negated back, so the
                // content follows the finger: moving right by 10 px adds 10 to scrollOffset.
                setCurrentScrollOffset(scrollOffset + clampedDelta);
                // Rebasing makes the next deltaX relative to this event rather than to the press.
                touchDownX = event.getX();
                onDragMove();
                return true;

            case MotionEvent.ACTION_UP:
                // determine settle point based on drag state
                if (isDragging) {
                    // isDragging is left set here; the next handleTouchDown resets it.
                    settleOnRelease();

                } else {
                    handleTap(event);
                }

                // reset state
                touchDownX = -1.f;
                lastTouchX = -1.f;
                return true;

            case MotionEvent.ACTION_CANCEL:
                // settle without treating the gesture as a tap
                if (isDragging) settleOnRelease();

                // reset state
                isDragging = false;
                touchDownX = -1.f;
                lastTouchX = -1.f;
                invalidate();
                return true;

            // Other actions, such as a secondary pointer going up, are not consumed.
            default:
                return false;
        }
    }

    // ---------------------------------------------------------------------------------------------

    private void handleTap(MotionEvent event) {
        final float halfMargin = tabMargin * 0.5f;
        // Turns the tap into the center-relative coordinates used for tab cells. Example: a 400 px
        // view with scrollOffset -90 and a tab at left 60, width 60, margin 20 gives a cell of
        // -40..40, so a tap at x 230 (30) selects it.
        final float tapLeft = event.getX() - getWidth() / 2;

        // determine which tab was tapped
        for (Tab tab : tabs) {
            final float left = tab.getLeft() + scrollOffset;
            final float cellLeft = left - halfMargin;
            final float cellRight = left + tab.getWidth2() + halfMargin;

            // check tap x is within the bounds of the tab
            if (cellLeft <= tapLeft && cellRight >= tapLeft) {
                // On a shared cell edge the loop breaks at the left tab; a tap in no cell selects
                // nothing.
                selectTab(tab);
                break;
            }
        }
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * Animates the change to a new tab
     */
    private void selectTab(Tab tab) {
        // The index is updated and announced right away, before the animation. The animation then
        // moves the tab's center to the middle, to offset -90 for a center of 90.
        final int newIndex = tab.getIndex();

        // set the 'animating' flag
        animatingSelection = true;
        updateSelectedIndex(newIndex);

        if (selectionObserver != null) {
            selectionObserver.onNext(newIndex);
        }

        // move the scroll offset so that the tab is centered
        animateScrollTo(-tab.getCenter());
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * Handles release of drag / selection of a new tab
     */
    private void settleOnRelease() {
        // Direction comes from net movement since the press, not from the last step; zero net
        // movement counts as moving right.
        final float currentOffset = scrollOffset - touchStartOffset;

        // check direction of offset
        int dir;
        if (currentOffset > 0) {
            // text moved to the right, which means we're moving the
            // selection left
            dir = -1;

        } else {
            // right shift, move dir right
            dir = 1;
        }

        // find nearest index in direction of shift
        Tab nearest = null;
        float nearestMin = Float.MAX_VALUE;
        final float snapX = getSnapX();
        // Only tabs beyond the current selection in that direction are candidates, so even a short
        // drag moves at least one tab when one exists. Example: tab 0 centered at offset -20 and
        // dragged left to -40 gives dir 1, tab 1's center lands at 50, and tab 1 is chosen.
        for (int i = selectedIndex + dir; i >= 0 && i < tabs.size(); i += dir) {
            final Tab tab = tabs.get(i);
            final float delta = Math.abs(tab.getCenter() + scrollOffset - snapX);
            if (delta < nearestMin) {
                nearest = tab;
                nearestMin = delta;
            }
        }

        // nearest may be null
        if (nearest == null) {
            // With no tab in that direction, the current tab is selected again, after pulling
            // selectedIndex back into range if the list shrank. With no tabs at all it becomes 0
            // and nothing is selected.
            if (selectedIndex >= tabs.size()) {
                selectedIndex = tabs.size() - 1;
                if (selectedIndex < 0) {
                    selectedIndex = 0;
                    return;
                }
            }

            nearest = tabs.get(selectedIndex);
        }

        selectTab(nearest);
    }

    // ---------------------------------------------------------------------------------------------

    private void handleTouchDown(MotionEvent evt) {
        // touchStartOffset keeps the offset at the moment of the press, which settleOnRelease
        // compares against.
        touchDownX = evt.getX();
        touchDownY = evt.getY();
        touchStartOffset = scrollOffset;
        isDragging = false;
        lastTouchX = touchDownX;
        // Stopping a running ScrollAnimation freezes the strip where it is, so a press during
        // settling takes hold of it there.
        clearAnimation();
        invalidate();
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * Filters the scroll delta while dragging; the delta is
     * currently passed through unchanged
     */
    private float clampScroll(float delta) {
        if (selectedIndex >= 0 && selectedIndex < tabs.size()) {
            final float snapX = getSnapX();
            float scroll = tabs.get(selectedIndex).getCenter() + scrollOffset - delta - snapX;
            int scrollSgn = scroll < 0 ? -1 : (scroll == 0 ? 0 : 1);
            int deltaSgn = delta > 0 ? 1 : (delta == 0 ? 0 : -1);
        }

        return delta;
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * Called when the user is dragging the view and the selection
     * is updated
     */
    private void onDragMove() {
        // A drag step publishes the new fractional position and cancels any scroll animation still
        // running.
        emitPartialSelection();

        clearAnimation();
    }

    // ---------------------------------------------------------------------------------------------

    private void animateScrollTo(float target) {
        // Any running animation is replaced, and the new one starts from the current offset, so an
        // interrupted animation continues without a jump.
        clearAnimation();

        final ScrollAnimation anim = new ScrollAnimation(scrollOffset, target);
        anim.setDuration(ANIMATION_DURATION);
        startAnimation(anim);
    }

    // ---------------------------------------------------------------------------------------------

    private void setCurrentScrollOffset(float value) {
        // Every offset change, whether from a drag, an animation or scrollToTabOffset, passes
        // through here to trigger a redraw.
        scrollOffset = value;
        invalidate();
    }

    // ---------------------------------------------------------------------------------------------

    public class ScrollAnimation extends Animation {

        public final float fromOffset;

        public final float toOffset;

        public ScrollAnimation(float fromOffset, float toOffset) {
            this.fromOffset = fromOffset;
            this.toOffset = toOffset;
            setInterpolator(new DecelerateInterpolator());
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // The animation acts only as a timer: each frame blends the two ends by the
            // decelerated time, so -20 to -90 at 0.5 gives -55, and then emits a partial
            // selection.
            ScrollingTabsView.this.setCurrentScrollOffset(fromOffset * (1 - interpolatedTime) + toOffset * interpolatedTime);
            emitPartialSelection();
        }

        @Override
        public final ScrollAnimation clone() {
            // A copy gets the same end points.
            return new ScrollAnimation(fromOffset, toOffset);
        }
    }

    // ---------------------------------------------------------------------------------------------

    private float getSnapX() {
        // The snap point is the view middle, which is 0 in the center-relative coordinates used
        // throughout.
        return 0;
    }

    // ---------------------------------------------------------------------------------------------

    public int getCurrentSelectedIndex() {
        return selectedIndex;
    }

    // ---------------------------------------------------------------------------------------------

    private void emitPartialSelection() {
        final float snapX = getSnapX();

        // determine nearest text
        Tab nearest = null;
        float nearestXDiff = Float.MAX_VALUE;
        for (int i = 0; i < tabs.size(); i++) {
            Tab tab = tabs.get(i);
            final float centerDiff = Math.abs(tab.getCenter() + scrollOffset - snapX);
            if (centerDiff < nearestXDiff) {
                nearest = tab;
                nearestXDiff = centerDiff;
            }
        }

        if (nearest == null) return;

        // nearest center
        final float nearestCenter = nearest.getCenter() + scrollOffset;
        final float xDiff = nearestCenter - snapX;

        // determine nearest index and direction of xDiff
        int dir = xDiff < 0 ? 1 : -1;
        // Example: centers 20 and 90 with scrollOffset -40 put tab 0 at -20 and tab 1 at 50, so
        // 20/70 gives about 0.29. When the nearest tab lies right of the middle, width is negative
        // and the fraction is subtracted from its index.
        final int nearestIndex = nearest.getIndex() + dir;
        // Nothing is emitted when the neighbour falls outside the list, for example when the first
        // tab is exactly centered or the last tab lies left of the middle.
        if (nearestIndex < 0 || nearestIndex >= tabs.size()) return;

        // check relative center between nearest and text at index
        final float indexCenter = tabs.get(nearestIndex).getCenter() + scrollOffset;
        final float width = indexCenter - nearestCenter;
        final float fraction = Math.abs(xDiff) / width;
        final float partialIndex = nearest.getIndex() + fraction;

        partialSelectionSubject.onNext(partialIndex);
    }

    // ---------------------------------------------------------------------------------------------

    public Observable<Float> getPartialSelectionObservable() {
        // This is a BehaviorSubject, so a new subscriber gets the latest fractional index at once.
        return partialSelectionSubject;
    }

    // ---------------------------------------------------------------------------------------------

    public boolean isSelectionAnimating() {
        return animatingSelection;
    }

    // ---------------------------------------------------------------------------------------------

    public void refreshSelection() {
        // Only forces a redraw with the same index.
        updateSelectedIndex(selectedIndex);
    }

    private boolean isHorizontalDrag(MotionEvent ev) {
        float vertRatio = Math.abs(ev.getY() - touchDownY);
        float horrRatio = Math.abs(ev.getX() - touchDownX);
        // A move counts as horizontal when vertical movement is under 0.6 of horizontal movement:
        // dx 30 with dy 17 passes (17 < 18), and dy 18 does not.
        return vertRatio < horrRatio * HORIZONTAL_DRAG_RATIO;
    }

    // ---------------------------------------------------------------------------------------------

    public void setSelectedIndex(int index) {
        // Records an index chosen from outside without scrolling or notifying selectionObserver,
        // and clears animatingSelection; an unchanged index is ignored.
        if (selectedIndex == index) return;
        animatingSelection = false;
        updateSelectedIndex(index);
    }

    // ---------------------------------------------------------------------------------------------

    public void setSelectedIndexObserver(Observer<Integer> observer) {
        this.selectionObserver = observer;
    }

    // ---------------------------------------------------------------------------------------------

    public void scrollToTabOffset(int index, float progress) {
        // Places the strip directly, with no animation and no change of selection, between tab
        // index and its neighbour on the side given by the sign of progress.
        if (index < 0 || index >= tabs.size()) {
            Log.e(TAG, "Scroll out of bounds: " + tabs.size());
            return;
        }

        // get the pos
        final float pos = tabs.get(index).getCenter();
        if (progress == 0) {
            setCurrentScrollOffset(-pos);
            return;
        }

        // get the start and stop
        final int sgn = progress < 0 ? -1 : 1;
        final int newSelectedIndex = index + sgn;

        if (newSelectedIndex < 0 || newSelectedIndex >= tabs.size()) return;

        // Example: index 0 (center 20) with progress 0.5 moves halfway toward tab 1 (center 90),
        // giving offset -(70 × 0.5 + 20) = -55. A progress of -0.5 would need tab -1, so the
        // method returns without moving.
        float newSelectedPos = tabs.get(newSelectedIndex).getCenter();

        // interpolate
        setCurrentScrollOffset(-((newSelectedPos - pos) * Math.abs(progress) + pos));
    }
}
