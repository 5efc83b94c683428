/*
 * Runs code, or emits Rx values, once an Android view has a non-zero width, height or both.
 * runWhenMeasured is the core. It acts at once if the view already meets the requirement;
 * otherwise it watches both layout-change and global-layout callbacks, and the first to see the
 * size removes both listeners and runs the action. The Observable methods wrap this with the
 * emitter classes, which call back into emitSize, emitWidth or emitHeight. Each subscription gets
 * one value and then completes, and unsubscribing removes any pending listeners.
 */
package app.view.measure;

import android.os.Looper;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.concurrent.atomic.AtomicReference;

import app.util.RxUtils;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

public class ViewMeasurer {

    // Returns an action that removes the pending layout listeners when returnUnsubscriber is set, otherwise null.
    public static Action0 runWhenMeasured(View view, final Action0 action, boolean widthRequired, boolean heightRequired, boolean returnUnsubscriber) {
        // A dimension that is not required counts as satisfied, so with both flags false the
        // action always runs at once.
        if ((!widthRequired || view.getWidth() > 0) && (!heightRequired || view.getHeight() > 0)) {
            action.call();
            // Returns RxUtils.NOOP_ACTION0 rather than null when a handle was asked for, so
            // callers always get an action to run on unsubscribe.
            return returnUnsubscriber ? RxUtils.NOOP_ACTION0 : null;
        } else {
            // The layout-change listener is created before the global-layout listener, so it
            // reaches that listener through this reference in order to remove it.
            final AtomicReference<ViewTreeObserver.OnGlobalLayoutListener> ref = new AtomicReference<>(null);
            final View.OnLayoutChangeListener listener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Checks the new bounds rather than getWidth or getHeight. For heightRequired
                    // only, with top 0 and bottom 120, width is 1 and height is 1, so the action
                    // is scheduled.
                    int width = widthRequired ? (right != left ? 1 : 0) : 1;
                    int height = heightRequired ? (bottom != top ? 1 : 0) : 1;
                    if ((width & height) != 0) {
                        view.removeOnLayoutChangeListener(this);
                        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = ref.get();
                        if (onGlobalLayoutListener != null) {
                            view.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
                        }

                        // This path posts the action to run later through the view, while the
                        // global-layout path calls it directly.
                        view.post(action::call);
                    }
                }
            };
            view.addOnLayoutChangeListener(listener);

            final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if ((!widthRequired || view.getWidth() > 0) && (!heightRequired || view.getHeight() > 0)) {
                        view.removeOnLayoutChangeListener(listener);
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        action.call();
                    }
                }
            };
            ref.set(globalLayoutListener);

            view.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

            if (returnUnsubscriber) {
                // Removes the listeners directly on the main thread; from any other thread, the
                // removal is posted through the view.
                return () -> {
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        view.removeOnLayoutChangeListener(listener);
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
                    } else {
                        view.post(() -> {
                            view.removeOnLayoutChangeListener(listener);
                            view.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
                        });
                    }
                };
            } else {
                return null;
            }
        }
    }

    /**
     * No handle is returned, so the pending listeners are removed only when one of them fires.
     */
    public static void postWhenMeasured(View view, final Action0 action, boolean widthRequired, boolean heightRequired) {
        runWhenMeasured(view, action, widthRequired, heightRequired, false);
    }

    public static Observable<Pair<Integer, Integer>> sizeChanges(final View view) {
        // The view is already measured at call time, so this emits a single pair with no
        // listeners.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            return Observable.just(new Pair<>(view.getWidth(), view.getHeight()));
        } else {
            return Observable.<Pair<Integer, Integer>>create((subscriber) -> {
                if (!subscriber.isUnsubscribed()) {
                    SizeEmitter emitter = new SizeEmitter(subscriber, view);
                    // Checked again at subscribe time, because the view may have been laid out
                    // after the Observable was built.
                    if (view.getWidth() > 0 && view.getHeight() > 0) {
                        emitter.call();
                    } else {
                        subscriber.add(Subscriptions.create(runWhenMeasured(view, emitter, true, true, true)));
                    }
                }
            }).distinctUntilChanged();
        }
    }

    /**
     * Emits one height and completes. Unsubscribing removes the pending layout listeners.
     */
    public static Observable<Integer> heightChanges(final View view) {
        return Observable.<Integer>create((subscriber) -> {
            if (!subscriber.isUnsubscribed()) {
                HeightEmitter emitter = new HeightEmitter(subscriber, view);
                if (view.getHeight() > 0) {
                    emitter.call();
                } else {
                    subscriber.add(Subscriptions.create(runWhenMeasured(view, emitter, false, true, true)));
                }
            }
        }).distinctUntilChanged();
    }

    public static Observable<Integer> widthChanges(final View view) {
        return Observable.<Integer>create((subscriber) -> {
            if (!subscriber.isUnsubscribed()) {
                WidthEmitter emitter = new WidthEmitter(subscriber, view);
                if (view.getWidth() > 0) {
                    emitter.call();
                } else {
                    subscriber.add(Subscriptions.create(runWhenMeasured(view, emitter, true, false, true)));
                }
            }
        }).distinctUntilChanged();
    }

    /**
     * Unlike emitWidth and emitHeight, this checks for unsubscription and catches exceptions
     * thrown from onNext or onCompleted, logging them instead of passing them on.
     */
    public static void emitSize(Subscriber subscriber, View view) {
        if (!subscriber.isUnsubscribed()) {
            try {
                subscriber.onNext(new Pair<>(view.getWidth(), view.getHeight()));
                subscriber.onCompleted();
            } catch (Exception e) {
                Log.e("###", "subscription error", e);
            }
        }
    }

    public static void emitWidth(Subscriber subscriber, View view) {
        subscriber.onNext(view.getWidth());
        subscriber.onCompleted();
    }

    public static void emitHeight(Subscriber subscriber, View view) {
        subscriber.onNext(view.getHeight());
        subscriber.onCompleted();
    }
}
