/*
 * Tracks one touch drag at a time through a DragState that records the touched view, the raw start
 * coordinates and the drag action. dispatchTouch, installed through attachTouchListener, starts a
 * drag on DOWN (or on a MOVE when none is active), passes moves to handleTouch and finishes the
 * drag on UP or CANCEL. The constructor's listener on the helper's own view only feeds events into
 * a drag that is already active. onDragStart and onDragEnd run when each drag begins and ends.
 */
package app.ui.recycler;

import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import app.util.TapGestureListener;

import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Func1;

public class TouchDragHelper {

    public static final String TAG = "DraggableSubComponents";
    /**
     * Null when no drag is active; dispatchTouch sets it and only finishDrag clears it.
     */
    public DragState dragState;
    public Action1<View> onDragStart = null;
    public Action1<DragState> onDragEnd = null;

    public final View view;

    public TouchDragHelper(View view) {
        this.view = view;
        // This listener consumes events only while dragState is set; otherwise it returns false
        // and the view handles touches as usual.
        view.setOnTouchListener((v, event) -> handleTouch(event));
    }

    private View.OnTouchListener createTouchListener(Action2<MotionEvent, DragState> onDrag,
                                                     Func1<MotionEvent, Boolean> onTap) {
        // A gesture detector is built only when onTap is given; it sees every event first,
        // including events later rejected because another view is being dragged.
        GestureDetectorCompat gestureDetector = onTap == null ? null :
                new GestureDetectorCompat(view.getContext(), new TapGestureListener(onTap));
        return (v, event) -> dispatchTouch(gestureDetector, onDrag, v, event);
    }

    private void finishDrag() {
        DragState finishedState = dragState;
        // The field is cleared before onDragEnd runs, so the callback sees no active drag; a
        // repeated call finds null and does not fire onDragEnd twice.
        dragState = null;
        if (onDragEnd != null && finishedState != null) {
            onDragEnd.call(finishedState);
        }
    }

    private boolean handleTouch(MotionEvent event) {
        if (dragState == null) return false;
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Stops ancestors such as a scrolling list from taking over the gesture while the drag
            // moves; the request is released again on UP or CANCEL.
            view.getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (dragState.getAction() != null) {
            dragState.getAction().call(event, dragState);
        }
        if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            view.getParent().requestDisallowInterceptTouchEvent(false);
            finishDrag();
        }
        return true;
    }

    /**
     * Remove the touch listener
     */
    public void removeTouchListener(View view) {
        // Clears the listener on the view passed in, which need not be the helper's own view.
        view.setOnTouchListener(null);
    }

    /**
     * Attach a touch listener to the view
     *
     * @param onDrag Action to call when dragging
     * @param onTap  Action to call when tapping
     */
    public void attachTouchListener(View view,
                                    Action2<MotionEvent, DragState> onDrag,
                                    Func1<MotionEvent, Boolean> onTap) {
        view.setOnTouchListener(createTouchListener(onDrag, onTap));
    }

    /**
     * Dispatch touch event to this <code>view</code>
     *
     * @return whether the event was handled
     */
    public boolean dispatchTouch(GestureDetectorCompat gestureDetector,
                                 Action2 onDrag,
                                 View v, MotionEvent event) {
        String message = "Event at position: " + event;
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        // Only one drag runs at a time, so events on any other view are ignored until that drag
        // ends.
        if (dragState != null && dragState.getView() != v) {
            return false;
        }

        // Because && binds tighter than ||, a DOWN always starts a fresh drag even if one is
        // active, while a MOVE starts one only when none exists, for example when the DOWN went
        // elsewhere.
        if (event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_MOVE && dragState == null) {
            // Raw coordinates are relative to the screen, so the start point stays valid if the
            // view moves during the drag.
            dragState = new DragState(
                    v,
                    event.getRawX(), event.getRawY(),
                    onDrag);
            if (onDragStart != null) {
                onDragStart.call(v);
            }
        }
        // Returning true for DOWN and MOVE keeps the event stream coming to this listener. UP,
        // CANCEL and every other action end the drag and return false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Ignore; handled in above block
                return true;
            case MotionEvent.ACTION_MOVE:
                // On MOVE the drag state cannot be null here, so handleTouch always runs the
                // action and stops the parent from intercepting.
                handleTouch(event);
                return true;
            default:
                // handles UP and CANCEL
                finishDrag();
                return false;
        }
    }


    public void setOnDragStart(Action1<View> onDragStart) {
        this.onDragStart = onDragStart;
    }

    public void setOnDragEnd(Action1<DragState> onDragEnd) {
        this.onDragEnd = onDragEnd;
    }

    /**
     * Fixed record of one drag: the start coordinates never change after creation, so an action
     * can compare later raw event positions with getStartX and getStartY.
     */
    public static class DragState {
        public final View view;
        public final float x;
        public final float y;
        public final Action2<MotionEvent, DragState> action;

        public DragState(View view, float x, float y,
                         Action2<MotionEvent, DragState> action) {
            this.view = view;
            this.x = x;
            this.y = y;
            this.action = action;
        }

        public Action2<MotionEvent, DragState> getAction() {
            return action;
        }

        public View getView() {
            return view;
        }

        public float getStartX() {
            return x;
        }

        public float getStartY() {
            return y;
        }
    }
}
