/*
 * Assorted View helpers built around layout callbacks, Rx streams and screen metrics. The
 * size-wait helpers either run an action at once when the needed dimension is already positive or
 * hand it to ViewMeasurer. scrollEnd builds on runWhenHeightKnown to emit once the list has a
 * height and then relays the list's own scroll stream. scrollChanges removes its listener on
 * unsubscribe and onNextLayout removes its own after one call, while the width and height change
 * listeners stay registered. Other methods compute positions, screen sizes, main-thread checks and
 * formatted message lists.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.MessageFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;

import live.hatch.data.Orientation;
import live.hatch.view.component.ExtendedRecyclerView;

import app.rx.SubscriptionContext;
import app.view.measure.ViewMeasurer;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.Subscriptions;

public class ViewUtil {

    // Changes to the view sizes.
    public static Observable<Pair<Integer, Integer>> sizeChanges(View view) {
        return ViewMeasurer.sizeChanges(view);
    }

    // Changes to the view sizes.
    public static Observable<Integer> heightChanges(View view) {
        return ViewMeasurer.heightChanges(view);
    }

    // Changes to the view sizes.
    public static Observable<Integer> widthChanges(View view) {
        return ViewMeasurer.widthChanges(view);
    }

    public static void onHeightChange(View view, Action1<Integer> listener) {
        view.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            final int height = bottom - top;
            // Fires only when the height differs from the previous layout; the listener is never
            // removed, so it stays active as long as the view lives.
            if (!(height == oldBottom - oldTop)) {
                listener.call(height);
            }
        });
    }

    public static void onWidthChange(View view, Action1<Integer> listener) {
        view.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            final int width = right - left;
            if (!(width == oldRight - oldLeft)) {
                listener.call(width);
            }
        });
    }

    public static Observable<Integer> observeHeight(View view) {
        // Seeded with the current height so subscribers get a value at once; zero heights, as seen
        // before the first layout, are filtered out.
        BehaviorSubject<Integer> ret = BehaviorSubject.create(view.getHeight());
        onHeightChange(view, ret::onNext);
        return ret.filter(x -> x != 0);
    }

    public static Observable<?> whenLaidOut(View view) {
        return Observable.create(s -> {
            if (s.isUnsubscribed()) return;
            // Emits a single value on the next global layout and then completes; a subscriber that
            // has unsubscribed by then receives nothing.
            onNextLayout(view, () -> {
                if (!s.isUnsubscribed()) {
                    s.onNext(RxUtils.NO_VALUE);
                    s.onCompleted();
                }
            });
        });
    }

    public static Observable<Object> debouncedScrollEnd(ExtendedRecyclerView view) {
        // Emits only after 200 ms on the main thread without further events, so a burst of scroll
        // events yields one value.
        return scrollEnd(view).debounce(200, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread());
    }

    public static Observable<?> scrollChanges(View view) {
        return Observable.create(s -> {
            if (s.isUnsubscribed()) return;
            ViewTreeObserver.OnScrollChangedListener listener = () -> s.onNext(RxUtils.NO_VALUE);
            view.getViewTreeObserver().addOnScrollChangedListener(listener);
            // Removing the listener on unsubscribe stops the observer from holding the subscriber
            // after it is done.
            s.add(Subscriptions.create(() -> view.getViewTreeObserver().removeOnScrollChangedListener(listener)));
        });
    }

    public static Observable<Object> scrollEnd(ExtendedRecyclerView view) {
        // Emits once when the view has a nonzero height, then take(1) and concatWith hand over to
        // the view's own scroll stream, so subscribers first get an initial value to act on.
        return Observable
                .create(s -> {
                    if (s.isUnsubscribed()) return;
                    runWhenHeightKnown(view, () -> {
                        if (!s.isUnsubscribed()) {
                            s.onNext(RxUtils.NO_VALUE);
                            s.onCompleted();
                        }
                    });
                })
                .take(1)
                .concatWith(view.getScroll());
    }

    public static void addViewBefore(ViewGroup parent, View child, View nextSibling) {
        final int index = parent.indexOfChild(nextSibling);
        // A sibling that is not in the parent gives index -1, and the child is then appended at
        // the end instead.
        if (index >= 0) {
            parent.addView(child, index);
        } else {
            parent.addView(child);
        }
    }

    public static void onNextLayout(View view, Action0 action) {
        ViewTreeObserver.OnGlobalLayoutListener r = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the action run only once, on the first global
                // layout after registration.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                action.call();
            }};
        view.getViewTreeObserver().addOnGlobalLayoutListener(r);
    }

    public static void setHeight(View view, int height) {
        ViewGroup.LayoutParams param = view.getLayoutParams();
        param.height = height;
        view.setLayoutParams(param);
    }

    public static void postAction(Action0 action, SubscriptionContext context) {
        // Always goes through the main scheduler, so even on the main thread the action runs later
        // rather than inline; the subscription is tied to the given context.
        context.subscribeAction(Observable.just(RxUtils.NO_VALUE).observeOn(AndroidSchedulers.mainThread()), new Action0Adapter(action));
    }

    // Runs the action right away on the main thread, otherwise schedules it there.
    public static void runOnMainThread(SubscriptionContext context, Action0 action) {
        if (isOnMainThread()) {
            action.call();
            return;
        }
        RxUtils.runOnScheduler(context, AndroidSchedulers.mainThread(), action);
    }

    public static void waitForSize(View view, Action0 run, boolean widthOnly, boolean heightOnly) {
        ViewMeasurer.postWhenMeasured(view, run, widthOnly, heightOnly);
    }

    public static void runWhenSized(View view, Action0 run) {
        // Both sides must be positive for the action to run now; otherwise ViewMeasurer is asked
        // to wait for both.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            run.call();
        } else {
            waitForSize(view, run, true, true);
        }
    }

    public static void runWhenWidthKnown(View view, Action0 run) {
        if (view.getWidth() > 0) {
            run.call();
        } else {
            waitForSize(view, run, true, false);
        }
    }

    public static void runWhenHeightKnown(View view, Action0 run) {
        if (view.getHeight() > 0) {
            run.call();
        } else {
            waitForSize(view, run, false, true);
        }
    }


    public static int statusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform's own dimension by name, and returns 0 when no such resource id
        // exists.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId != 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public static Point getOrientedSize(Context context, Orientation o) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a window manager an empty Point of (0, 0) is returned.
        if (wm == null) return new Point();
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        // The real size includes system decorations such as navigation bars.
        display.getRealSize(size);

        final boolean isHorizontal = size.x >= size.y;
        // Parsed as (o == PORTRAIT) == isHorizontal, so a portrait request on a wide display, or
        // any other request on a tall one, swaps the sides. Example: 1920x1080 with PORTRAIT
        // becomes 1080x1920; a square display counts as horizontal.
        if (o == Orientation.PORTRAIT == isHorizontal) {
            int temp = size.x;
            size.x = size.y;
            size.y = temp;
        }

        return size;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static boolean isAtTop(RecyclerView recyclerView) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
        // True only when the first adapter position is visible and its view starts flush at the
        // top; a partly scrolled first item gives false. The cast requires a LinearLayoutManager.
        if (linearLayoutManager != null && linearLayoutManager.findFirstVisibleItemPosition() == 0) {
            View firstView = linearLayoutManager.getChildAt(0);
            if (firstView != null && firstView.getTop() == 0) {
                return true;
            }
        }
        return false;
    }

    public static <T extends View> T findViewOfType(View parent, Class<T> c) {
        // Depth-first search that checks the view itself before its children and returns the first
        // match in child order, or null.
        if (c.isAssignableFrom(parent.getClass())) {
            return (T) parent;
        } else if (parent instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) parent;
            for (int i = 0; i < vg.getChildCount(); i++) {
                T view = findViewOfType(vg.getChildAt(i), c);
                if (view != null) return view;
            }
        }
        return null;
    }

    public static List<String> formatMessages(Iterable<String> messages, int[] messageIds, Context context) {
        // Messages are grouped into chunks of messageIds.length, and each chunk is formatted with
        // the id that matches its size. With 2 ids and 5 messages, the chunks of 2, 2 and 1 use
        // ids[1], ids[1] and ids[0], and the chunk items fill the pattern's {0}, {1} arguments.
        return RxUtils.collectBlocking(messages, (x) -> {
            return x
                    .buffer(messageIds.length)
                    .map(chunk -> {
                        return MessageFormat.format(context.getString(messageIds[chunk.size() - 1]), chunk.toArray());
                    });
        });
    }

    public static boolean isOnMainThread() {
        // True only on the thread running the main Looper.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static Point getRealScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        return size;
    }

    // Sums the top offsets and translations from descendant up to, but excluding, stop.
    public static int offsetY(View descendant, View stop) {
        int currentYOffset = 0;
        View current = descendant;
        // Walks up the parents until stop, or until a parent is not a View, as at the root; if
        // stop is not an ancestor, the sum runs up to the root. Example: a child at top 10 inside
        // a container at top 40 translated by 5.4, with stop as the container's parent, gives 10 +
        // 40 + 5 = 55.
        while (current != null && current != stop) {
            currentYOffset += Math.round(current.getTranslationY()) + current.getTop();
            Object p = current.getParent();
            if (!(p instanceof View)) {
                break;
            }
            current = (View) p;
        }
        return currentYOffset;
    }

    // Sums the left offsets and translations from descendant up to, but excluding, stop.
    public static int offsetX(View descendant, View stop) {
        int currentXOffset = 0;
        View current = descendant;
        // Same walk as offsetY, using left edges and horizontal translations.
        while (current != null && current != stop) {
            currentXOffset += Math.round(current.getTranslationX()) + current.getLeft();
            Object p = current.getParent();
            if (!(p instanceof View)) {
                break;
            }
            current = (View) p;
        }
        return currentXOffset;
    }

}
