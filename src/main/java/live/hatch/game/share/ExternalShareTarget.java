/*
 * Base for one share destination: it owns an item view, ignores clicks while busy and drives a
 * single share. startSharing subscribes twice to the same processing result. The first
 * subscription shows progress and a busy look on every target when no result has arrived within
 * 100 ms. The second passes each processed file to the subclass's shareVideo and then resets
 * progress and the busy look. Subclasses decide how busy looks through applyBusyState and where
 * the video goes through shareVideo.
 */
package live.hatch.game.share;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.concurrent.TimeUnit;

import live.hatch.R;

import app.rx.SubscriptionContext;
import app.result.Result;
import q.a.j3.share.NoOpAction;
import app.presenter.ImageUploader;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public abstract class ExternalShareTarget {

    public static final String LOG_TAG = "ExternalShareTarget";

    @BindView(R.id.sharing_external_item_app_progress)
    public View progressView;

    public final View rootView;
    /**
     * Read by the click listener from setOnClickAction; only setBusy writes it.
     */
    public boolean disabled;

    public ExternalShareTarget(View rootView) {
        this.rootView = rootView;
        // Binding must come first, because setProgressVisible dereferences the bound progressView.
        ButterKnife.bind(this, rootView);
        setProgressVisible(false);
    }

    public View getRootView() {
        return rootView;
    }

    public void setOnClickAction(Action0 action) {
        // The flag is checked at click time, so a later setBusy takes effect without registering
        // the listener again.
        rootView.setOnClickListener(view -> {
            if (!disabled) {
                action.call();
            }
        });
    }

    public abstract void applyBusyState(boolean busy);

    public abstract Observable<?> shareVideo(Uri videoUri, ImageUploader.ImageInfo imageInfo,
                                             String shareId);

    public Context getContext() {
        return progressView.getContext();
    }

    public void setBusy(boolean busy) {
        disabled = busy;
        rootView.setEnabled(!busy);
        applyBusyState(busy);
    }

    public void setProgressVisible(boolean showProgress) {
        progressView.setVisibility(showProgress ? View.VISIBLE : View.GONE);
    }

    /**
     * Changes only how each target looks; their disabled flags and enabled state are left as they
     * are.
     */
    private void setBusyStateForAll(boolean busy, Iterable<ExternalShareTarget> shareables) {
        for (ExternalShareTarget shareable : shareables) {
            shareable.applyBusyState(busy);
        }
    }

    public void startSharing(Observable<Result<ImageUploader.ImageSelection>> fileProcessingResult,
                             Iterable<ExternalShareTarget> allShareablesForBusyState,
                             SubscriptionContext subscriptions, String uploadFileId) {

        // Show progress only when no processing result arrives within 100 ms
        subscriptions.subscribeActionOnce(fileProcessingResult
                        .startWith((Result<ImageUploader.ImageSelection>) null)
                        .debounce(100L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                        .filter(resultAction -> resultAction == null),
                resultAction -> {
            // Runs only for the leading null, when 100 ms pass with no result. A result arriving
            // earlier replaces that null inside debounce and is then dropped by the filter.
            setBusyStateForAll(true, allShareablesForBusyState);
            setProgressVisible(true);
        });

        // switchMap drops a running share when another processed file arrives. doOnEach fires for
        // values, errors and completion alike, so progress and the busy look are reset however the
        // share ends. Errors are also logged and shown as a toast.
        subscriptions.subscribeActionOnce(fileProcessingResult
                .compose(Result.getOrThrow())
                .observeOn(AndroidSchedulers.mainThread())
                .switchMap(mediaResponse -> shareVideo(mediaResponse.getUri(),
                        mediaResponse.getInfo(), uploadFileId))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnEach(notification -> {
                    setProgressVisible(false);
                    setBusyStateForAll(false, allShareablesForBusyState);
                })
                .doOnError(error -> {
                    Log.e(LOG_TAG, "File processing error", error);
                    Toast.makeText(getContext(), "Could not process video",
                            Toast.LENGTH_SHORT).show();
                }),
                NoOpAction.INSTANCE);
    }
}
