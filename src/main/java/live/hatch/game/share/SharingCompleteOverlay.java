/*
 * Overlay that reports the publishing state of a processed video and offers installed apps to
 * share it to. createView binds the layout, takes the view model from the host activity and looks
 * up the video download by the id stored in the arguments; it closes if there is none.
 * bindShareTargets turns the downloaded file into an image selection and waits for the layout
 * width to decide how many apps to request. It then builds one AppShareTarget per returned app.
 * Header icon and texts follow the view model's publishing state.
 */
package live.hatch.game.share;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import live.hatch.R;
import live.hatch.view.CroppedBackgroundView;
import live.hatch.view.control.ButtonWithProgressing;

import app.activity.BaseActivity;
import app.result.Result;
import app.game.dialogs.GameOverlayFragment;
import app.game.viewmodel.GameViewModel;
import app.presenter.FileDownloader;
import app.presenter.ImageUploader;
import app.presenter.ShareApi;
import app.presenter.ShareTargetPresenter;
import app.audio.aac.ShareService;
import app.util.ViewUtil;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class SharingCompleteOverlay extends GameOverlayFragment {

    public static final int MIN_COLUMNS = 2;
    public static final String LOG_TAG = "SharingCompleteO";
    public static final String VIDEO_PROCESSING_ID_KEY = "video-processing-id";

    @BindView(R.id.overlay_sharing_complete_background)
    public CroppedBackgroundView backgroundView;
    @BindView(R.id.overlay_sharing_complete_header_icon_loading)
    public View loadingIconView;
    @BindView(R.id.overlay_sharing_complete_header_icon_completed)
    public View completedIconView;
    @BindView(R.id.overlay_sharing_complete_header_icon_error)
    public View errorIconView;
    @BindView(R.id.overlay_sharing_complete_header_area)
    public View headerAreaView;
    @BindView(R.id.overlay_sharing_complete_title)
    public TextView titleView;
    @BindView(R.id.overlay_sharing_complete_description)
    public TextView descriptionView;
    @BindView(R.id.action_play)
    public ButtonWithProgressing playView;

    @BindView(R.id.overlay_sharing_complete_apps_loading)
    public View appsLoadingView;
    @BindView(R.id.overlay_sharing_complete_share_also)
    public ViewGroup shareAlsoView;

    /**
     * Filled by the share-target subscription and handed to every target, so one running share can
     * give all of them the busy look.
     */
    public final List<ExternalShareTarget> shareTargets = new ArrayList<>(5);

    /**
     * Must be set before any show*State call, because hideAllIcons iterates it.
     */
    public View[] stateIcons;
    public View contentView;

    private void hideAllIcons() {
        for (View stateIcon : stateIcons) {
            stateIcon.setVisibility(View.INVISIBLE);
        }
        // Drops the error icon's click so the only active listener is the one showErrorState sets
        // after this call.
        errorIconView.setOnClickListener(null);
    }

    private void bindShareTargets(ShareTargetPresenter sharer,
                                  Observable<Result<File>> videoToShare) {
        playView.setOnClickListener(v -> closeToTag(null));

        ImageUploader.ImageInfo imageInfo = new ShareService.HatchShare(getSafeContext(), "TODO");
        // Each downloaded file becomes a file Uri and is paired with the same imageInfo; mapData
        // works on the data inside each Result.
        Observable<Result<ImageUploader.ImageSelection>> imageInfoObs = videoToShare
                .compose(Result.mapData(Uri::fromFile))
                .compose(Result.mapData(uri -> new ImageUploader.ImageSelection(uri, imageInfo)));

        // The column count needs contentView's measured width, so apps are requested only once the
        // width is known.
        ViewUtil.runWhenWidthKnown(contentView, () -> {
            final Context context = getSafeContext();
            final PackageManager packageManager = context.getPackageManager();
            final LayoutInflater inflater = LayoutInflater.from(context);

            Resources resources = context.getResources();

            int playSidePadding = resources.getDimensionPixelOffset(R.dimen.double_global_margin);

            // Example: a 1080 px view with 32 px padding leaves 1016. With 96 px icons and a 16 px
            // margin, iconSpace is 112, giving round(808 / 112) = 7 columns. A narrow view that
            // rounds below 2 still gets 2.
            int maxTotalIconsWidth = contentView.getWidth() - playSidePadding * 2;
            int iconSize = resources.getDimensionPixelSize(R.dimen.button_large_size);
            int iconSpace = resources.getDimensionPixelOffset(R.dimen.global_margin) + iconSize;

            // Number of app icons that fit into the remaining width, never fewer than MIN_COLUMNS
            int columns = Math.max(
                    Math.round(((float) (maxTotalIconsWidth - iconSize - iconSpace)) / iconSpace),
                    MIN_COLUMNS);

            appsLoadingView.setVisibility(View.VISIBLE);

            subscriptions.attachObservable(sharer.observeShareTargets(columns)
                    .observeOn(AndroidSchedulers.mainThread()), resolveInfos -> {
                // With no app to share to, the overlay closes instead of showing an empty row.
                if (resolveInfos.isEmpty()) {
                    close();
                    return;
                }

                appsLoadingView.setVisibility(View.GONE);

                // Clearing first makes a repeated emission replace the previous icons instead of
                // appending to them.
                shareAlsoView.removeAllViews();
                shareTargets.clear();

                for (ResolveInfo resolveInfo : resolveInfos) {
                    AppShareTarget shareTarget = AppShareTarget.create(resolveInfo, inflater,
                            shareAlsoView, sharer, packageManager);
                    shareTargets.add(shareTarget);
                }

                for (ExternalShareTarget shareable : shareTargets) {
                    // Each target shares the same imageInfoObs, passes the whole list for the busy
                    // look, and uses the overlay's subscription registry and a fixed share id.
                    shareable.setOnClickAction(() ->
                            shareable.startSharing(imageInfoObs, shareTargets, subscriptions.getRegistry(),
                                    "hatchShareCompleted"));
                }
            });

        });

        showProcessingState();
        // Any state other than PROCESSING or FAILED shows the completed header.
        subscriptions.attachObservable(viewModel.observePublishingState()
                .observeOn(AndroidSchedulers.mainThread()), video -> {
            switch (video) {
                case PROCESSING:
                    showProcessingState();
                    break;
                case FAILED:
                    showErrorState();
                    break;
                default:
                    showCompletedState();
            }
        });

    }

    private void showCompletedState() {
        hideAllIcons();
        completedIconView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.sharing_done_header);
        descriptionView.setText(R.string.sharing_done_description);
    }

    private void showErrorState() {
        hideAllIcons();
        errorIconView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.sharing_error_header);
        descriptionView.setText(R.string.sharing_error_description);
        // Tapping the error icon asks the view model to publish again; the next state change
        // removes this listener through hideAllIcons.
        errorIconView.setOnClickListener(v -> viewModel.publish());
    }

    private void showProcessingState() {
        hideAllIcons();
        loadingIconView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.sharing_processing_header);
        descriptionView.setText(R.string.sharing_processing_description);
    }

    /**
     * The id travels in the fragment arguments so createView can read it back; a missing key reads
     * as 0.
     */
    public static SharingCompleteOverlay newInstance(int videoProcessingId) {
        final SharingCompleteOverlay overlay = new SharingCompleteOverlay();
        final Bundle args = new Bundle();
        args.putInt(VIDEO_PROCESSING_ID_KEY, videoProcessingId);
        overlay.setArguments(args);
        return overlay;
    }

    @Override
    public View createView(LayoutInflater inflater,
                           ViewGroup parent,
                           Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.overlay_sharing_complete, parent, false);
        bind(this, contentView);
        setBackgroundView(backgroundView);
        // Built after binding so the array holds the bound views rather than nulls.
        stateIcons = new View[]{loadingIconView, errorIconView, completedIconView};
        // The host activity must be a BaseActivity of GameViewModel, or this cast throws.
        setViewModelExternal(((BaseActivity<GameViewModel>) getActivity()).getViewModel());

        int videoProcessingId = getArguments().getInt(VIDEO_PROCESSING_ID_KEY);
        FileDownloader fileDownloader = getHatchApplication().getFileDownloader();
        ShareApi shareApi = getHatchApplication().getShareApi();
        Observable<Result<File>> filesObs = fileDownloader.downloadFileAt(videoProcessingId);
        // A null observable means there is no download for this id. The overlay then closes and
        // returns its view without share targets or a state subscription.
        if (filesObs == null) {
            Log.e(LOG_TAG, "Video processing results not available anymore");
            close();
            return contentView;
        }

        bindShareTargets(shareApi, filesObs);

        showProcessingState();

        return contentView;
    }

}
