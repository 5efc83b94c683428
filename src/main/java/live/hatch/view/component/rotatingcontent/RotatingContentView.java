/*
 * Rotates a list of visualizers, which are images or videos, inside a frame that shows a
 * placeholder image until the first item appears. Lists arrive through setVisualizers or
 * setContents and are held in contentSubject. showNext reads the slot at visualizerIndex from that
 * list, showVisualizer obtains a view and starts preparation, and crossfadeTo swaps the prepared
 * item in, releases the outgoing one and plays it. While one item plays, the next is prepared and
 * parked in the pending fields, and the end of play hands control to it. Pause, resume and
 * setRunning tear this chain down and rebuild it, emptying the subject and showing the placeholder
 * in between.
 */
package live.hatch.view.component.rotatingcontent;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.service.IImageLoadService;

import app.rx.DestructionContext;
import app.rx.ResumableComponent;
import app.presenter.MediaSourceProvider;
import app.util.RxUtils;
import app.util.UriUtil;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.SerialSubscription;
import rx.subscriptions.Subscriptions;

public class RotatingContentView extends FrameLayout implements ResumableComponent {
    private static final String TAG = "TRotatingContentView";
    /**
     * Padding threshold for looping lists in setVisualizers: a playlist of two items is extended
     * with copies until it holds at least this many.
     */
    private static final int MIN_VISUALIZERS = 3;

    /**
     * Immutable description of one rotation item, turned into a visualizer by createVisualizer;
     * displayTimeS is passed only to image items and caption only to video items.
     */
    public static class Content {
        private final ContentType contentType;
        private final String url;
        private final String caption;
        private final int displayTimeS;

        public Content(ContentType contentType, String url, String caption, int displayTimeS) {
            this.contentType = contentType;
            this.url = url;
            this.caption = caption;
            this.displayTimeS = displayTimeS;
        }

        private static ContentType contentTypeOf(Content content) {
            return content.contentType;
        }

        private static String urlOf(Content content) {
            return content.url;
        }

        private static int displayTimeOf(Content content) {
            return content.displayTimeS;
        }

        private static String captionOf(Content content) {
            return content.caption;
        }

        public ContentType getContentType() {
            return contentType;
        }

        public int getDisplayTimeS() {
            return displayTimeS;
        }

        public String getCaption() {
            return caption;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return "Content{" +
                    "contentType=" + contentType +
                    ", url='" + url + '\'' +
                    ", displayTimeS=" + displayTimeS +
                    '}';
        }
    }

    public enum ContentType {
        IMAGE,
        VIDEO
    }

    /**
     * Owns the Rx subscriptions made by this view; onPause, onResume and destroy forward to it.
     */
    public final DestructionContext subscriptionHelper = new DestructionContext();

    /**
     * Used as a set of visualizers that were shown or prepared; releaseVisualizers deinits each
     * entry on reset. Weak keys let entries no longer referenced elsewhere drop out without a
     * deinit.
     */
    private final Map<Visualizer, Visualizer> activeVisualizers = new WeakHashMap<>(5);
    private final Object viewLock = new Object();
    /**
     * Hidden views kept per visualizer class so obtainVisualizerView can hand one back to
     * createView; cleared on reset and on restore.
     */
    private final Map<Class<? extends Visualizer>, List<View>> recycledViews = new HashMap<>(4);

    /**
     * Setting a SerialSubscription unsubscribes the stream it held before, so a new content list
     * or a new show request cancels the previous one.
     */
    private final SerialSubscription contentSubscription = new SerialSubscription();
    private final SerialSubscription visualizerSubscription = new SerialSubscription();
    /**
     * Only the latest placeholder image loader follows contentSubject.
     */
    private final SerialSubscription placeholderSubscription = new SerialSubscription();
    /**
     * Slot the next showNext call asks for; it only grows during rotation, and showVisualizerAt
     * wraps it with modulo when repeating.
     */
    private final AtomicInteger visualizerIndex = new AtomicInteger(0);
    /**
     * Set by jumpTo to reject overlapping jumps; cleared when an instant crossfade emits, when an
     * instant request finds nothing to show, or on pause.
     */
    private final AtomicBoolean transitioning = new AtomicBoolean(false);
    /**
     * True when the latest list has exactly one item; showNext then stops after slot 0 and
     * repeatVisualizer replays that item.
     */
    private final AtomicBoolean singleVisualizer = new AtomicBoolean(false);
    /**
     * Subscriptions to prepare that are still live. Reset unsubscribes them; access is guarded by
     * subscriptionLock.
     */
    private final List<Subscription> pendingSubscriptions = new ArrayList<>(5);
    private final Object subscriptionLock = new Object();

    private BehaviorSubject<List<Visualizer>> contentSubject;
    private BehaviorSubject<Boolean> enabledSubject;
    private ImageView placeholderImage;
    public View placeholderView;
    private FrameLayout contentContainer;

    /**
     * running is the external switch from setRunning, paused records that reset ran without a
     * later restore, and suspended blocks onResume between onStart and onStop.
     */
    private boolean running = true;
    private boolean paused = false;
    private boolean suspended = false;
    private boolean repeating = true;
    /**
     * Content given to setVisualizers while not running; restoreContent applies it on the next
     * resume.
     */
    private Observable<List<Visualizer>> pendingContent;

    /**
     * Item that crossfadeTo has made current; cleared when it finishes playing.
     */
    private Visualizer currentVisualizer = null;
    private View currentView = null;

    /**
     * Item that finished with no pending successor; it stays on screen until the next crossfade
     * deinits and recycles it.
     */
    private Visualizer nextVisualizer = null;
    private View nextView = null;

    /**
     * Item prepared in the background by showVisualizer while currentVisualizer plays; the three
     * pending fields are set and cleared together.
     */
    private Visualizer pendingVisualizer = null;
    private View pendingView;
    private Observable<Visualizer.PreparationState> pendingPreparation = null;

    private MediaSourceProvider videoFactory;

    public RotatingContentView(Context context) {
        super(context);
        init(context);
    }

    public RotatingContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RotatingContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public RotatingContentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Placeholder first
        placeholderView = inflater.inflate(R.layout.rotating_content_placeholder, this, false);
        placeholderImage = (ImageView) placeholderView.findViewById(R.id.rotating_content_placeholder_image);
        addView(placeholderView);
        // Create container
        contentContainer = new FrameLayout(context);
        contentContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the placeholder so content children draw over it; showContent hides the
        // placeholder once an item is shown.
        addView(contentContainer);

        // Skip the rest in edit mode
        if (isInEditMode()) {
            return;
        }

        synchronized (viewLock) {
            enabledSubject = BehaviorSubject.create(Boolean.TRUE);
        }
        // Starts without a value, so showVisualizerAt waits until the first list is pushed.
        contentSubject = BehaviorSubject.create();
    }

    /**
     * Takes the oldest cached view for this visualizer's class, or null when none is cached, and
     * lets the visualizer fill it or create its own inside contentContainer.
     */
    private View obtainVisualizerView(Visualizer visualizer) {
        Class<? extends Visualizer> visualizerClass = visualizer.getClass();
        List<View> viewCache = recycledViews.get(visualizerClass);
        View view = viewCache == null || viewCache.isEmpty() ? null : viewCache.remove(0);
        return visualizer.createView(view, contentContainer);
    }

    /**
     * Recycles the shown view, cancels the pending show request and every tracked prepare
     * subscription, deinits active visualizers and drops the view cache. The pending list is
     * copied and cleared under the lock and then unsubscribed outside it, so onError callbacks
     * that remove entries do not change the list being iterated.
     */
    private void reset() {
        if (currentVisualizer != null && currentView != null) {
            recycleView(currentVisualizer, currentView);
            currentVisualizer = null;
            currentView = null;
        }
        visualizerSubscription.set(Subscriptions.empty());
        List<Subscription> subscriptions;
        synchronized (subscriptionLock) {
            subscriptions = new ArrayList<>(this.pendingSubscriptions);
            this.pendingSubscriptions.clear();
        }
        for (Subscription pendingSubscription : subscriptions) {
            pendingSubscription.unsubscribe();
        }
        releaseVisualizers();
        recycledViews.clear();
    }

    /**
     * Rebuilds after a pause: removes every content view, then either reapplies content received
     * while stopped or restarts rotation at slot 0 over whatever contentSubject holds.
     */
    private void restoreContent() {
        contentContainer.removeAllViews();
        recycledViews.clear();
        placeholderView.setVisibility(VISIBLE);
        if (pendingContent != null) {
            Observable<List<Visualizer>> currentContent = pendingContent;
            pendingContent = null;
            setVisualizers(currentContent, repeating);
        } else {
            currentVisualizer = null;
            pendingVisualizer = null;
            startRotation();
        }
    }

    /**
     * Waits for the first list that yields a visualizer for index and shows it. With repeating on,
     * the index wraps: size 3 and index 4 give item 1. With repeating off, index 3 of 3 gives item
     * 0 and index 4 gives null. Negative indexes and empty lists give null, which the filter
     * drops, so the request stays open until a later list yields an item or visualizerSubscription
     * is replaced.
     */
    private void showVisualizerAt(final int index, final boolean instant) {
        Observable<Visualizer> visualizerObservable = contentSubject.map(contents -> {
            if (index < 0) {
                return null;
            } else if (repeating || index != contents.size()) {
                if (!repeating && index >= contents.size()) {
                    return null;
                } else {
                    Visualizer visualizer = contents.isEmpty() ? null : contents.get(index % contents.size());
                    if (visualizer != null) {
                        // Stores the wrapped position on the visualizer itself.
                        visualizer.setIndex(index % contents.size());
                    }
                    return visualizer;
                }
            } else {
                return contents.isEmpty() ? null : contents.get(0);
            }
        }).filter(v -> v != null).take(1);
        visualizerSubscription.set(subscriptionHelper.subscribeObservableAction(visualizerObservable, v -> {
            showVisualizer(v, instant);
        }));
    }

    /**
     * Claims the next slot. For a single-item list only slot 0 is shown; later calls pin the
     * counter at 1 and return, because repeatVisualizer keeps looping that item.
     */
    private void showNext() {
        int index = visualizerIndex.getAndIncrement();
        if (index > 0 && singleVisualizer.get()) {
            visualizerIndex.set(1);
        } else {
            showVisualizerAt(index, false);
        }
    }

    /**
     * Hides the view and queues it under its visualizer's class for reuse; it stays a child of
     * contentContainer.
     */
    private void recycleView(Visualizer visualizer, View view) {
        view.setVisibility(INVISIBLE);
        String message = "Hidden visualizer: " + visualizer;
        Class<? extends Visualizer> visualizerClass = visualizer.getClass();
        List<View> viewCache = recycledViews.get(visualizerClass);
        if (viewCache == null) {
            viewCache = new ArrayList<>(2);
            recycledViews.put(visualizerClass, viewCache);
        }

        viewCache.add(view);
    }

    /**
     * Restarts at the first slot; showNext then advances the counter to 1.
     */
    private void startRotation() {
        visualizerIndex.set(0);
        showNext();
    }

    /**
     * @param visualizer May be null
     */
    private void showVisualizer(final Visualizer visualizer, final boolean instant) {
        // Ignores the request while stopped or when the visualizer is already current. Otherwise
        // the view is obtained now and preparation starts at once; its states are copied into a
        // BehaviorSubject so crossfadeTo, which may subscribe much later, still sees the latest
        // state.
        if (running && visualizer != currentVisualizer) {
            if (visualizer == null) {
                // force attempt to load next
                showNext();
            } else {
                activeVisualizers.put(visualizer, visualizer);
                final View view = obtainVisualizerView(visualizer);
                final BehaviorSubject<Visualizer.PreparationState> pendingPreparation = BehaviorSubject.create();

                // Holder that lets the subscriber's onError remove its own subscription, which
                // exists only after subscribeObservable returns.
                AtomicReference<Subscription> mediaPrepareAtomicSubscription = new AtomicReference<>(null);
                mediaPrepareAtomicSubscription.set(subscriptionHelper.subscribeObservable(visualizer.prepare(), new Subscriber<Visualizer.PreparationState>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        pendingPreparation.onError(e);
                        synchronized (subscriptionLock) {
                            pendingSubscriptions.remove(mediaPrepareAtomicSubscription.get());
                            mediaPrepareAtomicSubscription.set(null);
                        }
                    }

                    @Override
                    public void onNext(Visualizer.PreparationState preparationState) {
                        pendingPreparation.onNext(preparationState);
                    }
                }));
                // Tracked so that reset can cancel preparation that is still running.
                synchronized (subscriptionLock) {
                    Subscription mediaPrepareSubscription = mediaPrepareAtomicSubscription.get();
                    if (mediaPrepareSubscription != null) {
                        pendingSubscriptions.add(mediaPrepareSubscription);
                    }
                }

                // With nothing on screen the item is swapped in immediately, and a jump replaces
                // the current item at once. Otherwise the item waits in the pending fields until
                // the current one finishes playing.
                if (currentVisualizer == null) {
                    crossfadeTo(visualizer, view, null, null, pendingPreparation, instant);
                } else {
                    if (instant) {
                        crossfadeTo(visualizer, view, currentVisualizer, currentView, pendingPreparation, true);
                    } else {
                        pendingVisualizer = visualizer;
                        pendingView = view;
                        view.setVisibility(VISIBLE);
                        String message = "Brought to visible: " + visualizer;
                        this.pendingPreparation = pendingPreparation;
                    }
                }
            }
        } else if (instant) {
            // An instant request that shows nothing must still release the jump lock, or jumpTo
            // would refuse every later call.
            transitioning.set(false);
        }
    }

    /**
     * When a non-empty list is showing, restarts playback through onPause and onResume. This
     * cancels pending preparations and leaves contentSubject holding an empty list until content
     * is pushed again. Returns whether that restart happened.
     */
    private boolean refreshContent() {
        if (contentSubject.hasValue() && !contentSubject.getValue().isEmpty()) {
            // Refresh to cancel any pending items
            onPause();
            onResume();
            return true;
        }
        return false;
    }

    /**
     * For instant transitions every event clears transitioning, so a jump counts as finished once
     * its content is shown; other transitions leave the flag alone.
     */
    private <T> Observable.Transformer<T, T> clearTransitionOnEach(boolean clear) {
        if (clear) {
            return observable -> observable.doOnEach(notification -> transitioning.set(false));
        } else {
            return observable -> observable;
        }
    }

    private void crossfadeTo(final Visualizer visualizer, final View view, final Visualizer currentVisualizer, final View currentView, Observable<Visualizer.PreparationState> preparationObservable, final boolean instantTransition) {
        // Makes visualizer current and calls showNext without waiting, so the following item
        // prepares in parallel and lands in the pending fields. The remaining steps run on the
        // first preparation state: show the new view, release or rewind the outgoing item, play,
        // and when play ends hand over to the pending item.
        if (!running) {
            return;
        }

        if (visualizer.isReleased()) {
            // Already released, move on
            showNext();
        } else {
            String message = "Show content: " + visualizer;
            activeVisualizers.put(visualizer, visualizer);
            // Set before showNext, so the next showVisualizer call sees a current item and parks
            // its result as pending instead of crossfading.
            this.currentVisualizer = visualizer;
            this.currentView = view;
            // Start next visualizer
            showNext();

            // takeUntil lets states through up to and including READY, and the filter below passes
            // only the first of them, so the show-and-play steps run once per call.
            final AtomicBoolean ready = new AtomicBoolean();
            // Wait for preparation to finish, then do the rest
            subscriptionHelper.attachObservableAction(preparationObservable.distinctUntilChanged()
                    .takeUntil(state -> state == Visualizer.PreparationState.READY)
                    .doOnNext(preparationState -> {
                        String message1 = "Prepared visualizer: " + visualizer;
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(preparationState -> !ready.getAndSet(true))
                    .switchMap(preparationState -> showContent(currentView, this.currentView, this.currentVisualizer))
                    // Clears the transition lock on each event when requested
                    .compose(clearTransitionOnEach(instantTransition))
                    .switchMap(preparationState -> {
                        // Release old
                        if (currentVisualizer != null) {
                            // If the outgoing item is the same object queued as pending, it is
                            // rewound rather than deinit, because it is about to play again.
                            if (currentVisualizer != pendingVisualizer) {
                                // Also deinit it
                                activeVisualizers.remove(currentVisualizer);
                                currentVisualizer.deinit();
                            } else {
                                currentVisualizer.seekToStart();
                            }
                        }
                        if (currentVisualizer != null && currentView != null) {
                            // Hide old
                            recycleView(currentVisualizer, currentView);
                        }
                        // An item that finished without a successor stays on screen as
                        // nextVisualizer; it is released here unless it is the item being shown
                        // again.
                        if (this.nextVisualizer != null && this.nextVisualizer != visualizer && this.nextView != null) {
                            // Skip hidden visualizers
                            activeVisualizers.remove(this.nextVisualizer);
                            this.nextVisualizer.deinit();
                            // Hide it
                            recycleView(this.nextVisualizer, this.nextView);
                            this.nextVisualizer = null;
                            this.nextView = null;
                        }
                        String message1 = "Show visualizer: " + visualizer;
                        // Show
                        return singleVisualizer.get() ? repeatVisualizer(visualizer) : visualizer.play();
                    })
                    .map(o -> RxUtils.NO_VALUE)
                    // Delay on errors, then continue
                    .doOnError(throwable -> Log.e(TAG, "Rotating content error", throwable))
                    .onErrorResumeNext(throwable -> Observable.timer(2, TimeUnit.SECONDS).map(aLong -> RxUtils.NO_VALUE))
                            .observeOn(AndroidSchedulers.mainThread()),
                    o -> {
                        // Runs when the play stream emits, or two seconds after an error. If
                        // another item has become current in the meantime, this one was superseded
                        // and nothing more happens.
                        if (this.currentVisualizer != visualizer) {
                            // Visualizer was cancelled
                            String message1 = "Visualizer was cancelled: " + visualizer + " because of " + this.currentVisualizer;
                        } else {
                            this.currentVisualizer = null;
                            Visualizer pendingVisualizer = this.pendingVisualizer;
                            this.pendingVisualizer = null;
                            View pendingView = this.pendingView;
                            this.pendingView = null;
                            Observable<Visualizer.PreparationState> pendingPreparation = this.pendingPreparation;
                            this.pendingPreparation = null;
                            // Hands over to the item prepared during playback and crossfades from
                            // this one. If none is ready, this item stays on screen as
                            // nextVisualizer and another slot is requested.
                            if (pendingVisualizer != null && pendingView != null && pendingPreparation != null) {
                                crossfadeTo(pendingVisualizer, pendingView, visualizer, view, pendingPreparation, false);
                            } else {
                                this.nextVisualizer = visualizer;
                                this.nextView = view;
                                showNext();
                            }
                        }
            });
        }
    }

    /**
     * Hides the placeholder and shows the incoming view; the outgoing view stays visible until
     * crossfadeTo recycles it after this emits. The single emitted value lets the chain continue.
     */
    public Observable<?> showContent(View currentView, View nextView, Visualizer nextVisualizer) {
        // Show
        placeholderView.setVisibility(GONE);
        nextView.setVisibility(View.VISIBLE);
        String message = "Brought content to visible: " + nextView;
        return Observable.just(RxUtils.NO_VALUE);
    }

    /**
     * Image items get their URL and display time; video items get their URL, caption and
     * videoFactory as it stands when the list is mapped. Other types are logged and yield null.
     */
    private Visualizer createVisualizer(Content content) {
        switch (Content.contentTypeOf(content)) {
            case IMAGE:
                return new ImageVisualizer(Content.urlOf(content), null, Content.displayTimeOf(content));
            case VIDEO:
                return new VideoVisualizer(Content.urlOf(content), Content.captionOf(content), videoFactory);
        }
        Log.e(TAG, "No such content type: " + Content.contentTypeOf(content));
        return null;
    }

    /**
     * Deinits each active visualizer under viewLock and then empties the map.
     */
    private void releaseVisualizers() {
        synchronized (viewLock) {
            activeVisualizers.size();
            for (Visualizer visualizer : activeVisualizers.keySet()) {
                visualizer.deinit();
            }
            activeVisualizers.clear();
        }
    }

    public void setVideoFactory(MediaSourceProvider videoFactory) {
        this.videoFactory = videoFactory;
    }

    /**
     * Sets the rotation source and whether it loops. While stopped, the source is only stored.
     * Otherwise the content already showing is restarted, this stream replaces the previous one,
     * the placeholder follows the image items, and rotation starts unless the view is paused.
     */
    public void setVisualizers(final Observable<List<Visualizer>> visualizers, final boolean playlist) {
        this.repeating = playlist;
        // Handle content change
        if (!running) {
            pendingContent = visualizers;
        } else {
            refreshContent();
            contentSubscription.set(subscriptionHelper.subscribeObservableAction(visualizers
                            .distinctUntilChanged()
                            .map(contentList -> {
                                // Pad looping lists of two to at least 3 items
                                if (playlist && contentList.size() < MIN_VISUALIZERS && !contentList.isEmpty() && contentList.size() > 1) {
                                    // Each pass copies the whole list, so [A, B] becomes [A, B,
                                    // A', B'], which is four items; the copies are separate
                                    // objects made by copy().
                                    List<Visualizer> newList = new ArrayList<>(3);
                                    newList.addAll(contentList);
                                    while (newList.size() < MIN_VISUALIZERS) {
                                        for (Visualizer visualizer : contentList) {
                                            newList.add(visualizer.copy());
                                        }
                                    }
                                    return newList;
                                } else {
                                    return contentList;
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread()),
                    contents -> {
                        String s = "New visualizers: " + contents;
                        // A single item switches rotation to replay mode.
                        singleVisualizer.set(contents.size() == 1);
                        // The list is pushed only when refreshContent found nothing to restart.
                        if (!refreshContent()) {
                            contentSubject.onNext(contents);
                        }
                    }));

            // Every content emission loads each image item's picture into the same placeholder
            // image and passes along the item's thumbnail.
            placeholderSubscription.set(subscriptionHelper.subscribeObservableAction(contentSubject, contents -> {
                for (Visualizer contentVisualizer : contents) {
                    if (contentVisualizer instanceof ImageVisualizer) {
                        ImageVisualizer imageVisualizer = (ImageVisualizer) contentVisualizer;
                        String imageUrl = imageVisualizer.getImage();
                        HatchApplication.getGlobalImageLoader().loadUriNamed(
                                placeholderImage,
                                UriUtil.parseUri(imageUrl),
                                IImageLoadService.Mode.FILL_CENTER,
                                0,
                                imageVisualizer.getThumbnail());
                    }
                }
            }));
            // Kick off rotation as soon as we have received content
            if (running && !paused) {
                startRotation();
            }
        }
    }

    /**
     * Replays the item's play stream on each completion while the list remains single-item; once a
     * longer list arrives, the repeat stops and the stream completes.
     */
    private Observable<?> repeatVisualizer(Visualizer visualizer) {
        return visualizer.play().repeatWhen(notifications -> notifications.filter(o -> singleVisualizer.get()));
    }

    public void setContents(Observable<List<Content>> contents, boolean playlist) {
        // Maps each Content list through createVisualizer using RxUtils.collectBlocking, then uses
        // the same path as setVisualizers.
        Observable<List<Visualizer>> visualizerObservable = contents.map(contentList -> RxUtils.collectBlocking(contentList, list -> list.map(this::createVisualizer)));
        setVisualizers(visualizerObservable, playlist);
    }

    @Override
    public void onStart() {
        // Marks the view suspended and pauses it; onResume does nothing until onStop clears the
        // flag.
        suspended = true;
        onPause();
    }

    @Override
    public void destroy() {
        // Cancels the pending show request, then destroys subscriptionHelper.
        visualizerSubscription.set(Subscriptions.empty());
        subscriptionHelper.destroy();
    }

    @Override
    public void onStop() {
        suspended = false;
        onResume();
    }

    public Observable<Integer> getContentCount() {
        // Follows contentSubject, so it reports 0 while paused, because onPause pushes an empty
        // list, and it counts padded copies.
        return contentSubject.map(List::size);
    }

    public boolean jumpTo(int index) {
        // Accepted only when no jump is in progress; the flag stays set until the instant
        // crossfade emits, the request resolves to nothing, or the view pauses. The parked pending
        // item is released and the counter is set past the target: jumpTo(2) shows slot 2, and the
        // next showNext asks for slot 3.
        if (!transitioning.getAndSet(true)) {
            Visualizer visualizerToRelease = pendingVisualizer;
            if (visualizerToRelease != null) {
                visualizerToRelease.deinit();
                recycleView(pendingVisualizer, pendingView);
            }
            pendingVisualizer = null;
            pendingView = null;
            // Continue rotation after the requested index
            visualizerIndex.set(index + 1);
            showVisualizerAt(index, true);
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        // Repeat calls return early. Pushing an empty list leaves any new show request waiting and
        // makes getContentCount report 0, and the placeholder covers the hidden container.
        if (paused) {
            return;
        }
        paused = true;

        subscriptionHelper.onPause();

        reset();
        transitioning.set(false);
        contentSubject.onNext(Collections.emptyList());
        contentContainer.setVisibility(INVISIBLE);
        placeholderView.setVisibility(VISIBLE);
    }

    @Override
    public void onResume() {
        // Only a view that is running, paused and not suspended restores; restoreContent runs
        // before subscriptionHelper resumes.
        if (running && paused && !suspended) {
            paused = false;
            restoreContent();
            subscriptionHelper.onResume();
            contentContainer.setVisibility(VISIBLE);
        }
    }

    public void setPlaceholder(String placeholderUrl) {
        // The load is tied to subscriptionHelper. The content-driven loads in setVisualizers
        // target the same image view when image items arrive.
        subscriptionHelper.attachObservable(
                HatchApplication.getGlobalImageLoader().loadUri(placeholderImage, UriUtil.parseUri(placeholderUrl), IImageLoadService.Mode.FILL_CENTER),
                RxUtils.noopAction1());
    }

    public void setRunning(boolean running) {
        // Stopping pauses at once. Starting restores only if the view was paused and is not
        // suspended.
        this.running = running;
        if (running) {
            onResume();
        } else {
            onPause();
        }
    }
}
