/*
 * Hosts either an intro video or a loading screen for a game item and switches between them,
 * forwarding lifecycle calls to the shown child through a shared DestructionContext. bind must run
 * first: the first item details decide whether a video is shown. The video view reports playback
 * changes back through setVideoPlaying, which swaps in the loading view. loadingSubject starts
 * true and is shared with the child views, so setLoading reaches whichever one is showing. Video
 * completion and the video view's own state survive saveState and restoreState through the bundle
 * kept in savedState.
 */
package app.game.loading;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.model.PreviewSource;
import app.presenter.MediaSourceProvider;
import app.rx.BundleHelper;
import app.rx.BundleStateSaver;
import app.rx.DestructionContext;
import app.rx.ResumableComponent;

import live.hatch.data.ContentReference;
import live.hatch.data.item.ItemDetails;
import live.hatch.view.game.GameLoadingControllerView;
import live.hatch.view.game.GameLoadingVideoView;
import live.hatch.view.game.GameLoadingView;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

public class GameLoadingContainer extends FrameLayout implements ResumableComponent, BundleStateSaver {
    /**
     * Every subscription and child view is registered here, so lifecycle calls and destroy reach
     * all of them.
     */
    public final DestructionContext coordinator = new DestructionContext();
    public Observable<ItemDetails> details;
    public Observable<Boolean> loadingState;
    public Action0 onRetry;
    public Action0 onFinished;
    public boolean useControllerView;
    public boolean videoAllowed;
    public GameLoadingView loadingView = null;
    public GameLoadingVideoView videoView = null;
    public boolean videoCompleted = false;
    /**
     * Starts as true; showLoadingView reads its current value to decide whether loading has
     * already ended.
     */
    public final BehaviorSubject<Boolean> loadingSubject = BehaviorSubject.create(true);

    public static final String KEY_VIDEO_COMPLETED = "video-completed";
    public static final String KEY_VIDEO_VIEW = "video-view";

    /**
     * Kept after a save or restore so that a video view created later can still restore its state
     * from it.
     */
    public Bundle savedState = null;

    public GameLoadingContainer(Context context) {
        super(context);
    }

    public GameLoadingContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameLoadingContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GameLoadingContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void bind(Observable<ItemDetails> details,
                     Observable<Boolean> loadingState,
                     Action0 onRetry,
                     Action0 onFinished,
                     MediaSourceProvider mediaSources,
                     String itemId,
                     Action1<String> itemIdCallback,
                     boolean useControllerView, boolean videoAllowed,
                     Observable<?> completion) {
        this.details = details;
        this.loadingState = loadingState;
        this.onRetry = onRetry;
        this.onFinished = onFinished;
        this.useControllerView = useControllerView;
        this.videoAllowed = videoAllowed;

        // Only the first details emission picks the view. The intro video is looked up only when
        // the item differs from itemId and video is allowed. For example, itemId "a" with an item
        // whose id is also "a" goes straight to the loading view, and itemIdCallback is not
        // called.
        this.coordinator.attachObservable(details.take(1), item -> {
            ContentReference introVideo = null;

            if (itemId == null || !itemId.equals(item.getItemId())) {
                if (this.videoAllowed) {
                    introVideo = item.getIntroVideo();
                }

                itemIdCallback.call(item.getItemId());
            }

            // Falls back to the loading view when there is no video, the video has no URL, the
            // controller view is requested, or a video already finished, as after restoreState.
            if (introVideo == null || introVideo.getUrl() == null || useControllerView || videoCompleted) {
                showLoadingView(useControllerView);
            } else {
                showVideoView(introVideo, item.getIntroSubtitle(introVideo), mediaSources);
            }
        });

        if (completion != null) {
            // Any emission of completion ends the flow through onFinished.
            this.coordinator.attachObservable(completion, o -> onFinished.call());
        }
    }

    @Override
    public void saveState(Bundle saveBundle) {
        saveBundle.putBoolean(KEY_VIDEO_COMPLETED, videoCompleted);

        if (videoView != null) {
            BundleHelper.saveBundle(saveBundle, KEY_VIDEO_VIEW, videoView);
        }

        // Also kept here so that a video view created after this save can restore from the same
        // bundle.
        savedState = saveBundle;
    }

    public <T> void observe(Observable<T> observable, Action1<T> onNext) {
        this.coordinator.attachObservable(observable, onNext);
    }

    @Override
    public void onStart() {
        this.coordinator.onStart();
    }

    @Override
    public void destroy() {
        this.coordinator.destroy();
    }

    @Override
    public void onStop() {
        this.coordinator.onStop();
    }

    @Override
    public void onPause() {
        this.coordinator.onPause();
    }

    @Override
    public void onResume() {
        this.coordinator.onResume();
    }

    /**
     * With the plain loading view shown, the end of loading finishes at once; before any view is
     * chosen, showLoadingView finishes instead. The other two
     * views receive loadingSubject and onFinished and end the flow themselves.
     */
    public void setLoading(boolean isLoading) {
        loadingSubject.onNext(isLoading);

        if (!isLoading && videoView == null && loadingView != null && !useControllerView) {
            onFinished.call();
        }
    }

    /**
     * Only turning video off acts at once, stopping playback and switching to the loading view.
     * Turning it on only affects a bind whose first details have not arrived yet.
     */
    public void setVideoAllowed(boolean videoAllowed) {
        // Don't do anything if there's no change.
        if (this.videoAllowed == videoAllowed) {
            return;
        }

        this.videoAllowed = videoAllowed;

        if (!videoAllowed) {
            setVideoPlaying(false);
        }
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        savedState = savedInstanceState;
        // Bundle.getBoolean returns false when the key is absent, so a bundle without it leaves
        // the video free to play.
        videoCompleted = savedInstanceState.getBoolean(KEY_VIDEO_COMPLETED);

        if (videoCompleted) {
            // A finished video is not shown again: any video view is removed and the loading view
            // takes its place.
            setVideoPlaying(false);
        }

        if (videoView != null) {
            // When the video view does not exist yet, showVideoView restores it later from
            // savedState.
            BundleHelper.restoreBundle(savedInstanceState, KEY_VIDEO_VIEW, videoView);
        }
    }

    /**
     * When playback stops, the video view is replaced by the loading view.
     */
    private void setVideoPlaying(boolean playing) {
        // Passed to the video view as its callback. True means playback started, so the loading
        // view is removed. False marks the video complete, so bind and restoreState will not show
        // it again.
        if (playing) {
            removeLoadingView();
        } else {
            videoCompleted = true;

            removeVideoView();
            showLoadingView(useControllerView);
        }
    }

    private void showLoadingView(boolean useControllerView) {
        // At most one loading view exists, so repeated calls do nothing.
        if (loadingView != null) {
            return;
        }

        // If loading already ended, there is nothing to wait for, so the flow finishes without
        // adding a view.
        if (!loadingSubject.getValue()) {
            onFinished.call();

            return;
        }

        // Any video view is removed and destroyed before the loading view is added.
        removeVideoView();

        if (useControllerView) {
            GameLoadingControllerView loadingControllerView = new GameLoadingControllerView(getContext());

            loadingControllerView.setUpLoading(details, loadingState, loadingSubject, onFinished, onRetry);
            loadingView = loadingControllerView;
        } else {
            loadingView = new GameLoadingView(getContext());

            loadingView.bind(details, loadingState, onRetry);
        }

        loadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Registering with the coordinator forwards lifecycle calls to the new view; detachView
        // undoes this.
        coordinator.addListener(loadingView);

        addView(loadingView);
    }

    private void removeLoadingView() {
        detachView(loadingView);

        loadingView = null;
    }

    private void showVideoView(PreviewSource item, PreviewSource fallbackItem, MediaSourceProvider mediaSources) {
        // At most one video view exists.
        if (videoView != null) {
            return;
        }

        videoView = new GameLoadingVideoView(getContext());

        videoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        coordinator.addListener(videoView);

        // this::setVideoPlaying lets the video view report the start and end of playback back to
        // the container.
        videoView.setUpVideo(item, fallbackItem, loadingSubject, mediaSources, onFinished, onRetry, this::setVideoPlaying);

        // Restores any saved playback state before the view is added.
        if (savedState != null) {
            BundleHelper.restoreBundle(savedState, KEY_VIDEO_VIEW, videoView);
        }

        addView(videoView);
    }

    private void removeVideoView() {
        detachView(videoView);

        videoView = null;
    }

    private void detachView(BaseGameLoadView view) {
        // Null-safe, so removing an absent view does nothing.
        if (view == null) {
            return;
        }

        // Unregisters before destroy so the coordinator no longer forwards lifecycle calls to a
        // destroyed view; the view is then taken out of the hierarchy.
        coordinator.removeListener(view);
        view.destroy();

        removeView(view);
    }
}
