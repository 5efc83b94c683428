/*
 * A FrameLayout that overlays freehand strokes and editable text boxes on a host screen. It keeps
 * every annotation in the `elements` BehaviorSubject and the active tool in `mode`, and re-emits
 * the list after each change so observers see it. Touches are routed by mode: DRAW builds
 * PathAnnotations directly, while TEXT goes through a gesture detector whose taps create
 * TextAnnotations with child EditText views. Each completed edit pushes a StateSnapshot to an
 * UndoStack, which `configureHost` creates, so that method must run before any commit or
 * `observeCommits`. Bundle save and restore rebuild the list and its views, and `getDrawings`
 * renders everything to a bitmap.
 */
package live.hatch.view.control.drawingsurface;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.core.view.GestureDetectorCompat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import live.hatch.R;
import live.hatch.view.component.ExtendedEditText;

import app.rx.EnumLookup;
import app.rx.ResumableComponent;
import app.rx.IntValueProvider;
import app.rx.BundleStateSaver;
import app.rx.Dispatchable;

import app.util.TapGestureListener;
import app.util.RxUtils;
import app.util.ViewUtil;
import app.util.UndoStack;

import app.ui.recycler.TouchDragHelper;

import app.ui.annotation.PathAnnotation;
import app.ui.annotation.Annotation;
import app.ui.annotation.TextAnnotation;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

public class DrawingSurfaceView extends FrameLayout implements BundleStateSaver, ResumableComponent {

    public enum Mode implements IntValueProvider {

        /**
         * The int values are what `saveState` writes under KEY_MODE and what `from` reads back.
         */
        DRAW(0),
        TEXT(1);

        /**
         * Looks a mode up by its stored int, handing `defaultMode` to EnumLookup for ints that
         * match no constant.
         */
        public static Mode from(int mode, Mode defaultMode) {
            return EnumLookup.findByIntValue(values(), mode, defaultMode);
        }

        @Override public int getIntValue() {
            return intValue;
        }

        public final int intValue;
        Mode(int intValue) {
            this.intValue = intValue;
        }
    }

    public static final String LOG_TAG = "DrawingSurfaceView";
    /**
     * Initial paint stroke width in pixels, applied in initView; `setStrokeWidth` can change it
     * later.
     */
    public static final int STROKE_WIDTH = 20;
    /**
     * Delay passed to the UndoStack along with the base snapshot in configureHost.
     */
    public static final int COMMIT_DELAY_MS = 100;

    public static final String KEY_MODE = "mode";
    public static final String KEY_ELEMENTS_COUNT = "elements_count";
    public static final String KEY_ELEMENT_PREFIX = "element_";
    public static final String KEY_CHILD_ELEMENT_TYPE = "child_element_type";

    /**
     * Width in pixels of the band along the right and bottom edges where a stroke may not start.
     */
    public static final int EDGE_MARGIN = 50;

    /**
     * Receives gestures from `touchHandler`; its taps reach onTouchFilter, which adds a text box
     * in TEXT mode.
     */
    public final TapGestureListener touchFilter = new TapGestureListener(this::onTouchFilter);
    public BehaviorSubject<List<Annotation>> elements;
    public BehaviorSubject<Mode> mode;
    public PublishSubject<Object> fullscreenEditorFinished;
    public GestureDetectorCompat touchHandler;

    /**
     * While false, touches pass through the surface and only signal that the fullscreen editor is
     * finished.
     */
    public boolean editing = false;
    public int panelOffset;
    public Paint mPaint = new Paint();
    public PathAnnotation currentStroke = null;
    /**
     * Set when a focused text box is created.
     */
    public TextAnnotation pendingText = null;
    /**
     * The text field currently being edited; finishEditing compares against it to act only once
     * per session.
     */
    public ExtendedEditText activeEditText = null;

    public View translatedView;
    public View focusView;
    /**
     * Position of the dragged text annotation at drag start, used as the origin in onDragMove.
     */
    public float elementX;
    public float elementY;
    public TouchDragHelper dragHelper;

    public UndoStack commitScheduler;

    public InputMethodManager inputMethodManager;
    public Handler handler;

    public DrawingSurfaceView(Context context) {
        super(context);
        initView();
    }

    public DrawingSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DrawingSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @TargetApi(21)
    public DrawingSurfaceView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initView();
    }

    /**
     * Emits whether any element belongs to the current tool each time the list or the mode emits,
     * so in-place list changes must be followed by an onNext to be seen here.
     */
    public Observable<Boolean> observeMatchingElements() {
        return Observable.combineLatest(elements,
                                        mode,
                                        this::hasModeElement);
    }

    /**
     * Delegates to the undo stack, so configureHost must have been called first or this throws a
     * NullPointerException.
     */
    public Observable<Boolean> observeCommits() {
        return commitScheduler.canUndoStream();
    }

    /**
     * The snapshot taken here records the elements present now as the base state of the undo
     * stack.
     */
    public void configureHost(View focusView, View translatedView, int panelOffset) {
        this.focusView = focusView;
        this.translatedView = translatedView;
        this.panelOffset = panelOffset;

        this.commitScheduler = new UndoStack(new StateSnapshot(),
                                             COMMIT_DELAY_MS);
    }

    /**
     * Returns true only when a text field was active and has now been closed through
     * finishEditing.
     */
    public boolean finishActiveEditing() {
        if (activeEditText != null) {
            finishEditing(activeEditText);
            return true;
        }
        return false;
    }

    public void flushPendingCommit() {
        commitScheduler.undo();
    }

    /**
     * Snapshots are split so elements without a view, such as strokes, are drawn first and text
     * boxes land on top, with each group keeping its list order. The bitmap takes the view's
     * current size, and Bitmap.createBitmap throws if width or height is zero, as before the first
     * layout.
     */
    public Bitmap getDrawings() {
        List<Annotation.Snapshot> annotations = new ArrayList<>(1);
        List<Annotation.Snapshot> views = new ArrayList<>(1);

        for (Annotation annotation : elements.getValue()) {
            Annotation.Snapshot snapshot = annotation.snapshot();
            if (annotation.getView() != null) {
                views.add(snapshot);
            } else {
                annotations.add(snapshot);
            }
        }
        annotations.addAll(views);

        Bitmap bitmap = Bitmap.createBitmap(getWidth(),
                                            getHeight(),
                                            Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        for (Annotation.Snapshot element: annotations) {
            element.draw(canvas);
        }

        return bitmap;
    }

    public Observable<?> getFullscreenEditorFinished() {
        return fullscreenEditorFinished;
    }

    public Observable<Mode> getMode() {
        return mode;
    }

    @Override
    public void onDraw(Canvas canvas) {
        int count = elements.getValue().size();
        for (Annotation element : elements.getValue()) {
            element.draw(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    public void onResume() {
        // Takes focus back to the host view and redraws, since the element list may have changed
        // while paused.
        focusView.requestFocus();
        invalidate();
    }

    @Override
    public void onStart() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while not editing declines the gesture, so touches fall through to views
        // underneath.
        if (!editing) {
            fullscreenEditorFinished.onNext(RxUtils.NO_VALUE);
            return false;
        }
        switch (mode.getValue()) {
            case DRAW:
                // A new stroke also ends any fullscreen text editing; only ACTION_DOWN emits, not
                // every move.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    fullscreenEditorFinished.onNext(RxUtils.NO_VALUE);
                }
                return handleDrawTouch(event);
            case TEXT:
                // Every event is fed to the detector and consumed, so taps are recognised and
                // reach onTouchFilter.
                touchHandler.onTouchEvent(event);
                return true;
        }
        return false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void destroy() {

    }

    /**
     * Strokes copy the paint when they start, so a new colour affects only later strokes and the
     * active text field.
     */
    public void setColor(int color) {
        mPaint.setColor(color);

        if (activeEditText != null) {
            activeEditText.setDefaultTextColor(color);
        }
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    /**
     * Besides switching tool, this signals that the editor is finished and moves focus to the
     * host, which can end an open text edit.
     */
    public void setMode(Mode newMode) {
        mode.onNext(newMode);
        fullscreenEditorFinished.onNext(RxUtils.NO_VALUE);
        requestHostFocus();
    }

    public void setStrokeWidth(int width) {
        mPaint.setStrokeWidth(width);
    }

    private void requestHostFocus() {
        focusView.requestFocus();
    }

    /**
     * The same list object is mutated and then re-emitted, so combineLatest observers recompute
     * even though the reference is unchanged.
     */
    private void addElement(Annotation element) {
        if (element == null) {
            throw new java.lang.RuntimeException("null");
        }

        List<Annotation> elements = this.elements.getValue();
        elements.add(element);
        this.elements.onNext(elements);

        invalidate();
    }

    /**
     * Only one text box is edited at a time: with a field active, no box is made and focus goes to
     * the host, and callers must handle the null result. Returns the new annotation otherwise.
     */
    private TextAnnotation addTextElement(float x, float y, boolean focus) {
        if (activeEditText != null) {
            requestHostFocus();
            return null;
        }

        final TextAnnotation text = new TextAnnotation(R.layout.hatch_overlay_text,
                                                       this,
                                                       mPaint.getColor(),
                                                       focusView,
                                                       (annotation) -> finishEditing(annotation.getEditText()));
        ExtendedEditText textField = text.getEditText();

        // The field is added as a child and tagged with its annotation so that drag, finishEditing
        // and StateSnapshot.dispatch can map the view back to it.
        addView(textField);

        textField.setTag(text);
        // Gaining focus opens the keyboard and marks the field active; losing focus ends editing.
        textField.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                showSoftKeyboard(textField, text);
            } else {
                finishEditing(v);
            }
        });
        textField.setKeyboardHideListener(() -> finishEditing(textField));

        text.setPosition(x, y);
        addElement(text);

        // Focus waits for the next layout because the field was only just added. Unfocused boxes,
        // as made by restoreState, become draggable right away.
        if (focus) {
            ViewUtil.onNextLayout(textField, () -> requestTextFocus(textField, text));
            pendingText = text;
        } else {
            installDragHandler(text);
        }

        return text;
    }

    /**
     * While installed, touches on the field drag it. A tap instead focuses the field for editing
     * and removes the drag listener so the field receives its own touches. finishEditing installs
     * it again afterwards.
     */
    private void installDragHandler(TextAnnotation text) {
        final ExtendedEditText textField = text.getEditText();
        dragHelper.attachTouchListener(textField,
                          this::onDragMove,
                          event -> {
                              requestTextFocus(textField, text);
                              dragHelper.removeTouchListener(textField);
                              return Boolean.FALSE;
                          });
    }

    /**
     * Called for taps from the gesture detector, which onTouchEvent feeds only in TEXT mode. A tap
     * while editing makes a focused text box at the touch point.
     */
    private boolean onTouchFilter(MotionEvent event) {
        boolean consume = false;

        if (editing) {
            switch (mode.getValue()) {
                case DRAW:
                    break;
                case TEXT:
                    addTextElement(event.getX(), event.getY(), true);
                    consume = true;
                    break;
            }
        }

        return consume;
    }

    /**
     * An ACTION_DOWN inside EDGE_MARGIN is refused: with width 1080, x 1040 exceeds 1030, so false
     * is returned and the view gets no more events for that gesture. Each stroke copies mPaint so
     * later colour or width changes leave it unchanged. A commit is scheduled only when a stroke
     * was actually in progress at UP or CANCEL.
     */
    private boolean handleDrawTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                if (event.getX() > getWidth() - EDGE_MARGIN ||
                        event.getY() > getHeight() - EDGE_MARGIN) {
                    return false;
                }

                PathAnnotation stroke = new PathAnnotation(new Paint(mPaint),
                                              event.getX(),
                                              event.getY());
                currentStroke = stroke;
                addElement(stroke);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentStroke != null) {
                    currentStroke.addPoint(event.getX(),
                                           event.getY());
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (currentStroke != null) {
                    currentStroke = null;
                    scheduleCommit();
                }
                return true;
        }

        return false;
    }

    /**
     * Stops at the first matching element; an empty list yields false.
     */
    private boolean hasModeElement(List<Annotation> elements, Mode mode) {
        for (Annotation element: elements) {
            if (matchesMode(element, mode)) {
                return true;
            }
        }
        return false;
    }

    private boolean matchesMode(Annotation annotation, Mode mode) {
        // Matches against the view's current mode.
        switch (this.mode.getValue()) {
            case DRAW:
                return annotation instanceof PathAnnotation;
            case TEXT:
                return annotation instanceof TextAnnotation;
        }
        return false;
    }

    /**
     * Both focus loss and keyboard hiding call this, and the guard lets only the call for the
     * active field proceed, so one edit session is closed once. Text that is blank after trimming
     * is removed and committed in a runnable posted to the main handler, which runs after this
     * call has returned.
     */
    private void finishEditing(View v) {
        if (activeEditText != v) {
            return;
        }

        ExtendedEditText editText = activeEditText;
        TextAnnotation text = activeEditText == null
                ? null
                : (TextAnnotation)editText.getTag();

        // The tag was set to the annotation in addTextElement.
        if (activeEditText != null) {
            // Restore the drag listener.
            installDragHandler(text);
        }

        inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
        clearTranslation();
        focusView.requestFocus();

        if (activeEditText != null && text != null) {
            String body = activeEditText.getText().toString().trim();

            if (body.isEmpty()) {
                handler.post(() -> {
                    removeElement(text);
                    scheduleCommit();
                });
            } else {
                scheduleCommit();
            }
        } else {
            scheduleCommit();
        }

        // Cleared before the posted removal runs, so a new edit can start in between.
        activeEditText = null;
        fullscreenEditorFinished.onNext(RxUtils.NO_VALUE);
    }

    /**
     * Drops the annotation from the list and its field from the layout, then re-emits the list.
     */
    private void removeElement(TextAnnotation text) {
        List<Annotation> elements = this.elements.getValue();
        elements.remove(text);
        removeView(text.getEditText());
        this.elements.onNext(elements);
    }

    /**
     * Moves the text by the finger's raw screen delta since drag start, added to its start
     * position. With start raw (300,500), current (340,470) and element origin (100,200), the new
     * position is (140,170).
     */
    private void onDragMove(MotionEvent event, TouchDragHelper.DragState pointer) {
        float xc = event.getRawX();
        float yc = event.getRawY();

        float x = xc - pointer.getStartX();
        float y = yc - pointer.getStartY();

        float newX = elementX + x;
        float newY = elementY + y;

        ((TextAnnotation)pointer.getView().getTag()).setPosition(newX, newY);
    }

    private void initView() {
        // In the layout editor no subjects, paint or helpers are set up, so the rest of the class
        // must not run there.
        if (isInEditMode()) {
            return;
        }

        setWillNotDraw(false);

        // TEXT is the initial tool, and the list starts empty but mutable, since element changes
        // mutate it in place.
        mode = BehaviorSubject.create(Mode.TEXT);
        fullscreenEditorFinished = PublishSubject.create();
        elements = BehaviorSubject.create(new ArrayList<>(10));
        touchHandler = new GestureDetectorCompat(getContext(), touchFilter);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(STROKE_WIDTH);

        // Bound to the main looper, so posted removals and keyboard results run on the UI thread.
        handler = new Handler(getContext().getMainLooper());
        inputMethodManager = (InputMethodManager)getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        dragHelper = new TouchDragHelper(this);
        // Records where the text sat when the drag began; onDragMove offsets from this point.
        dragHelper.setOnDragStart(view -> {
            TextAnnotation t = (TextAnnotation)view.getTag();
            elementX = t.getX();
            elementY = t.getY();
        });
        // One commit per completed drag, not per move.
        dragHelper.setOnDragEnd(state -> {
            scheduleCommit();
        });
    }

    private void requestTextFocus(ExtendedEditText textField,
                                  TextAnnotation text) {
        // If focus is refused the keyboard is not shown and the field is not marked active.
        boolean success = textField.requestFocus();
        if (success) {
            showSoftKeyboard(textField, text);
        } else {
            Log.e(LOG_TAG, "Request focus failed");
        }
    }

    /**
     * Shifts the host so the text moves up toward `panelOffset`: with panelOffset 200 and text y
     * 600, translation is -400, moving the host 400 px up.
     */
    private void shiftForKeyboard(TextAnnotation textAnnotation) {
        translatedView.setTranslationY(panelOffset - textAnnotation.getY());
    }
    private void clearTranslation() {
        translatedView.setTranslationY(0);
    }

    /**
     * The field is marked active before the keyboard reports back. The result arrives on the
     * handler; if the keyboard is shown the host is shifted, otherwise any shift is cleared.
     */
    private void showSoftKeyboard(final ExtendedEditText editText,
                                  final TextAnnotation annotation) {
        activeEditText = editText;
        inputMethodManager.showSoftInput(editText,
                                         InputMethodManager.SHOW_FORCED,
                                         new ResultReceiver(handler) {
                                             @Override
                                             public void onReceiveResult(int resultCode, Bundle resultData) {
                                                 if (resultCode == InputMethodManager.RESULT_SHOWN ||
                                                         resultCode == InputMethodManager.RESULT_UNCHANGED_SHOWN) {
                                                     shiftForKeyboard(annotation);
                                                 } else {
                                                     clearTranslation();
                                                 }
                                             }
                                         });
    }

    /**
     * The snapshot captures the state of every element at this moment, not when the undo stack
     * later acts on it.
     */
    private void scheduleCommit() {
        commitScheduler.push(new StateSnapshot());
    }

    /**
     * Records the elements in list order together with each one's saved state. A LinkedHashMap
     * keeps that order, which dispatch uses to rebuild the list and child view order.
     */
    public class StateSnapshot implements Dispatchable {

        public final Map<Annotation, Dispatchable> states;

        public StateSnapshot() {
            List<Annotation> elements = DrawingSurfaceView.this.elements.getValue();
            states = new LinkedHashMap<>(elements.size());

            for (Annotation element : elements) {
                states.put(element,
                           element.saveState());
            }

            states.size();
        }

        @Override
        public boolean isEquivalentTo(Dispatchable step) {
            if (!(step instanceof DrawingSurfaceView.StateSnapshot)) {
                return false;
            }

            DrawingSurfaceView.StateSnapshot o = (DrawingSurfaceView.StateSnapshot) step;
            if (o.states.size() != states.size()) {
                return false;
            }

            int index = 0;
            for (Map.Entry<Annotation, Dispatchable> state : states.entrySet()) {
                Annotation myAnnotation = state.getKey();
                Dispatchable myTransaction = state.getValue();

                int j = 0;
                for (Map.Entry<Annotation, Dispatchable> other :
                        ((DrawingSurfaceView.StateSnapshot) step).states.entrySet()) {
                    if (j == index) {
                        Annotation theirAnnotation = other.getKey();
                        Dispatchable theirTransaction = other.getValue();
                        if (theirAnnotation != myAnnotation) {
                            return false;
                        } else if (theirTransaction == null) {
                            if (myTransaction != null) {
                                return false;
                            }
                        } else {
                            if (!theirTransaction.isEquivalentTo(myTransaction)) {
                                return false;
                            }
                        }
                        break;
                    }
                    j++;
                }
                index++;
            }
            return true;
        }

        @Override
        public void dispatch() {
            List<Annotation> elements = DrawingSurfaceView.this.elements.getValue();
            elements.clear();
            elements.addAll(states.keySet());
            for (Map.Entry<Annotation, Dispatchable> state : states.entrySet()) {
                Dispatchable transaction = state.getValue();
                state.getKey().restoreState(transaction);
            }

            // Removes child views whose annotation is absent from the snapshot; the index advances
            // only when a child is kept, since removal shifts later children down.
            int i = 0;
            while (i < DrawingSurfaceView.this.getChildCount()) {
                View child = DrawingSurfaceView.this.getChildAt(i);
                Annotation annotation = (Annotation)child.getTag();
                if (!states.keySet().contains(annotation)) {
                    removeView(child);
                } else {
                    i++;
                }
            }

            // Re-adds missing views. `j` counts annotations that have a view, so a view is
            // inserted at its position among the other views.
            int j = 0;
            for (Annotation key : states.keySet()) {
                View view = key.getView();
                if (view == null) {
                    continue;
                }
                boolean insert = true;
                for (int k = 0; k < getChildCount(); k++) {
                    if (getChildAt(k) == view) {
                        insert = false;
                        break;
                    }
                }
                if (insert) {
                    addView(view, j);
                }
                j++;
            }

            states.size();
            DrawingSurfaceView.this.elements.getValue().size();
            // Re-emits the same list object so subscribers see the restored contents.
            DrawingSurfaceView.this.elements.onNext(elements);
            DrawingSurfaceView.this.invalidate();
        }
    }

    /**
     * Removes every element belonging to the current tool, together with its child view, then
     * redraws and records one commit. In TEXT mode, strokes stay and text boxes go.
     */
    public void clearModeElements() {
        Mode targetMode = mode.getValue();
        List<Annotation> removals = new ArrayList<>(1);
        List<Annotation> elements = this.elements.getValue();

        for (Annotation element: elements) {
            if (matchesMode(element, targetMode)) {
                removals.add(element);
                View elementView = element.getView();
                if (elementView != null) {
                    removeView(elementView);
                }
            }
        }

        elements.removeAll(removals);
        this.elements.onNext(elements);
        invalidate();
        scheduleCommit();
    }

    @Override
    public void saveState(Bundle outState) {
        outState.putInt(KEY_MODE, mode.getValue().getIntValue());

        List<Annotation> elements = this.elements.getValue();
        outState.putInt(KEY_ELEMENTS_COUNT, elements.size());
        for (int i = 0; i < elements.size(); i++) {
            Bundle suspendState = new Bundle();
            Annotation child = elements.get(i);
            child.saveState(suspendState);
            suspendState.putInt(KEY_CHILD_ELEMENT_TYPE, child.getType());
            outState.putBundle(KEY_ELEMENT_PREFIX + i, suspendState);
        }
    }

    @Override
    public void restoreState(Bundle state) {
        // setMode also signals that the editor is finished and moves focus to the host. A missing
        // or unknown mode falls back to TEXT.
        setMode(Mode.from(state.getInt(KEY_MODE, Mode.TEXT.getIntValue()), Mode.TEXT));
        int count = state.getInt(KEY_ELEMENTS_COUNT, 0);

        // Replace the element list with a fresh one.
        elements.onNext(new ArrayList<>(count));

        // Old child text fields are dropped so that only the restored elements have views.
        removeAllViews();

        for (int i = 0; i < count; i++) {
            Bundle elementSuspendState = state.getBundle(KEY_ELEMENT_PREFIX + i);
            // A missing entry is logged and skipped, so fewer elements than `count` can be
            // restored.
            if (elementSuspendState == null) {
                Log.e(LOG_TAG, "No element suspend state");
                continue;
            }
            int type = elementSuspendState.getInt(KEY_CHILD_ELEMENT_TYPE, 0);

            // 1 = path element, 2 = text element
            switch (type) {
                case 1:
                    // The current paint is handed to the restore, and a null result is skipped.
                    PathAnnotation path = PathAnnotation.restore(elementSuspendState, mPaint);
                    if (path != null) {
                        addElement(path);
                    }
                    break;
                case 2:
                    // Text boxes are created unfocused at the origin and get their real content
                    // and position from their own restoreState. None is created while another
                    // field is active, as addTextElement returns null then.
                    BundleStateSaver textAnnotation = addTextElement(0,
                                                                     0,
                                                                     false);
                    if (textAnnotation == null) {
                        continue;
                    }
                    textAnnotation.restoreState(elementSuspendState);
                    break;
            }
        }
    }
}
