package app.ui.recycler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.concurrent.atomic.AtomicBoolean;

import app.util.RxUtils;

import rx.functions.Action0;
import rx.functions.Action1;

public class ViewUtils {
    /**
     * The keyboard counts as open when the hidden part of the window exceeds 20% of the root
     * height. Example: root 2000px, visible bottom 1400 gives 600 > 400, so open.
     */
    public static final float keyboardHeightRatio = 0.2f;

    public static void disableTouch(View imageView) {
        // Returning true consumes every touch, so the view's own touch handling and click
        // listeners never run.
        imageView.setOnTouchListener((v1, event) -> true);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Setup click/focus handling for a view hierarchy
     * <p>
     * Hides the keyboard when <code>focusedView</code> gains focus, and clears the current focus
     * and hides the keyboard when <code>touchView</code> is clicked.
     */
    public static void bindFocusHandling(Activity a, View focusedView, View touchView) {
        focusedView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                hideKeyboard(v);
            }
        });
        // delay code until next event loop pop
        Handler h = new Handler(a.getMainLooper());
        touchView.setOnClickListener((v) -> {
            h.post(() -> {
                // Focus is read when the posted task runs, not at click time.
                View focusedView1 = a.getCurrentFocus();
                if (focusedView1 != null) {
                    focusedView1.clearFocus();
                    hideKeyboard(focusedView1);
                }
            });
        });
    }

    /**
     * Listen to keyboard open/close events
     * <p>
     * The open callback will only be called only once per event cycle; per keyboard open ->  close/open cycle.
     * The close callback will only be called once per keyboard open cycle.
     *
     * @return handle to listener to remove it later
     */
    public static Action0 addKeyboardListener(View rootView, Action0 open, Action0 close) {
        Rect r = new Rect();
        // True while the keyboard counts as open. getAndSet makes open and close fire only on a
        // change of state.
        AtomicBoolean recentlyInvisible = new AtomicBoolean(false);
        ViewTreeObserver vto = rootView.getViewTreeObserver();

        // A dead observer cannot take listeners, so a no-op handle is returned instead.
        if (!vto.isAlive()) {
            return RxUtils.NOOP_ACTION0;
        }
        ViewTreeObserver.OnGlobalLayoutListener listener = () -> {
            // Layouts while detached are ignored and leave the open/closed state unchanged.
            if (!rootView.isAttachedToWindow()) {
                return;
            }
            rootView.getWindowVisibleDisplayFrame(r);
            int heightDiff = rootView.getRootView().getHeight() - (r.bottom);
            if (heightDiff > rootView.getRootView().getHeight() * ViewUtils.keyboardHeightRatio) {
                if (!recentlyInvisible.getAndSet(true)) {
                    open.call();
                }
            } else {
                if (recentlyInvisible.getAndSet(false)) {
                    close.call();
                }
            }
        };
        vto.addOnGlobalLayoutListener(listener);
        // Removal falls back to the view's current observer once the one captured here has been
        // merged into the window's observer and died.
        return () -> {
            ViewTreeObserver current = vto.isAlive() ? vto : rootView.getViewTreeObserver();
            if (current.isAlive()) {
                current.removeOnGlobalLayoutListener(listener);
            }
        };
    }

    /**
     * Go to home screen
     */
    public static void goHome(Activity a) {
        Intent startMain = new Intent();
        startMain.setAction(Intent.ACTION_MAIN);
        // ACTION_MAIN with CATEGORY_HOME opens the home screen without finishing this activity.
        startMain.addCategory(Intent.CATEGORY_HOME);
        a.startActivity(startMain);
    }

    /**
     * Bind simple actions for an edittext
     * Null actions have no effect
     *
     * @param focusOutDone called with the current text when the view loses focus
     * @param editorDone   called when the editor "done" action is triggered
     */
    public static void bindTextCallbacks(EditText v,
                                         Action1<String> focusOutDone,
                                         Action0 editorDone) {
        // Each setter replaces any existing listener of that kind on v. A null action leaves the
        // existing one untouched.
        if (focusOutDone != null) {
            v.setOnFocusChangeListener((x, hasFocus) -> {
                if (!hasFocus) {
                    focusOutDone.call(v.getText().toString());
                }
            });
        }
        if (editorDone != null) {
            v.setOnEditorActionListener((x, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    editorDone.call();
                    // Only the done action is consumed. Other editor actions return false and get
                    // default handling.
                    return true;
                }
                return false;
            });
        }
    }

    /**
     * Expand the touch area of the view given amount of pixels in horizonal and vertical directions respectively
     *
     * @param containerId    if 0 or not found, use the nearest layout parent
     * @param horizontalSize pixels added on the left and right
     * @param verticalSize   pixels added on the top and bottom
     */
    public static ViewTreeObserver.OnGlobalLayoutListener expandTouchArea(final View v,
                                                                          final int containerId,
                                                                          final int horizontalSize,
                                                                          final int verticalSize) {
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // One-shot: the hit rect is taken at the first layout, and later layout changes do
                // not update the delegate.
                v.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                Rect bounds = new Rect();
                // Hit rect is in the parent's coordinates, which match the container's delegate
                // only when the container is the direct parent.
                v.getHitRect(bounds);
                // negative insets grow the hit rect outward
                bounds.inset(-horizontalSize, -verticalSize);
                // Example: hit rect (0,0,100,40) with sizes 10 and 5 becomes (-10,-5,110,45).
                TouchDelegate touchDelegate = new TouchDelegate(bounds, v);

                View container;
                // The search starts at the direct parent, so the container must be that parent or
                // one of its descendants.
                if (containerId != 0 && v.getParent() instanceof View) {
                    container = ((View) v.getParent()).findViewById(containerId);
                } else {
                    container = null;
                }

                // Falls back to the direct parent. If the parent is not a View, no delegate is
                // installed.
                if (container == null) {
                    if (View.class.isInstance(v.getParent())) {
                        container = (View) v.getParent();
                    }
                }



                if (container != null) {
                    // An existing delegate is wrapped rather than replaced, so several expanded
                    // children can share one container. Each call adds one more delegate.
                    TouchDelegate oldTouchDelegate = container.getTouchDelegate();
                    if (oldTouchDelegate != null) {
                        // check to see if already has composite
                        final CompositeTouchDelegate compositeTouchDelegate;
                        if (oldTouchDelegate instanceof CompositeTouchDelegate) {
                            compositeTouchDelegate = (CompositeTouchDelegate) oldTouchDelegate;
                        } else {
                            compositeTouchDelegate = new CompositeTouchDelegate(container);
                            // add old delegate to composite
                            compositeTouchDelegate.addDelegate(oldTouchDelegate);
                        }
                        // add our delegate to composite
                        compositeTouchDelegate.addDelegate(touchDelegate);

                        // replace delegate with composite (setting the same delegate again is OK)
                        container.setTouchDelegate(compositeTouchDelegate);

                        return;
                    }
                    // set touch delegete
                    container.setTouchDelegate(touchDelegate);
                }
            }
        };
        v.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        // Returned so a caller can remove the listener before it fires.
        return listener;
    }

    public static void expandTouchAreaByDimen(View v, int i, int dimen1, int dimen2) {
        Resources resources = v.getContext().getResources();
        // Dimension resources are converted to whole pixel offsets.
        expandTouchArea(v, i,
                resources.getDimensionPixelOffset(dimen1), resources.getDimensionPixelOffset(dimen2));
    }

    /**
     * Flips the current keyboard state: shows it when hidden, hides it when shown.
     */
    public static void toggleKeyboard(View v) {
        ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, 0);
    }
}
