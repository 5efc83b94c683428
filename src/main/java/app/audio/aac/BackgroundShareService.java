/*
 * Turns an exported video into a background share job and runs it later. showExportResult marks
 * publishing as processing, downloads the export for the given time and enqueues a ShareJob
 * holding the file path, text, size and item id. onExportDone registers shareVideo as the handler
 * for the same job type 1, so both calls must agree on that id. shareVideo grabs a thumbnail
 * frame, hands the video and thumbnail to the upload API and deletes the local video once that
 * stream completes.
 */
package app.audio.aac;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import live.hatch.service.IErrorHandler;
import live.hatch.service.IJobService;
import live.hatch.service.ISharedContentService;

import app.result.Result;
import app.links.model.TextWithTags;
import app.presenter.ShareJobHandler;
import app.presenter.FileDownloader;
import app.presenter.SchedulerProvider;
import app.presenter.ImageUploader;
import app.drawable.VideoFrameUtil;

import rx.Observable;

public class BackgroundShareService extends DelegatingLifecycle implements ShareJobHandler {
    public static final String LOG_TAG = "BackgroundShareService";
    public final IJobService jobService;
    public final Context context;
    public final IErrorHandler errorHandler;
    public final SchedulerProvider schedulers;
    public final FileDownloader videoRepository;
    public final ImageUploader shareApi;
    public final ISharedContentService sharedContentService;

    public BackgroundShareService(Context context, IJobService jobService, FileDownloader videoRepository,
                                  ImageUploader shareApi,
                                  ISharedContentService sharedContentService,
                                  IErrorHandler errorHandler,
                                  SchedulerProvider schedulers) {
        this.context = context;
        this.jobService = jobService;
        this.videoRepository = videoRepository;
        this.shareApi = shareApi;
        this.sharedContentService = sharedContentService;
        this.errorHandler = errorHandler;
        this.schedulers = schedulers;
    }


    /**
     * Payload passed to jobService.enqueue and received again by the scheduled function. The
     * SerializedName keys fix its JSON field names, so renaming the Java fields does not change
     * the serialized form. The no-argument constructor lets Gson build an instance when reading it
     * back.
     */
    public static class ShareJob {
        @SerializedName("videoFilePath")
        public String videoFilePath;
        @SerializedName("bodyText")
        public TextWithTags bodyText;
        @SerializedName("videoWidth")
        public int videoWidth;
        @SerializedName("videoHeight")
        public int videoHeight;
        @SerializedName("itemId")
        public String itemId;

        public ShareJob() {
        }

        public ShareJob(String videoFilePath, TextWithTags bodyText, int videoWidth, int videoHeight, String itemId) {
            this.videoFilePath = videoFilePath;
            this.bodyText = bodyText;
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            this.itemId = itemId;
        }

        public TextWithTags getBodyText() {
            return bodyText;
        }

        public String getItemId() {
            return itemId;
        }

        public String getVideoFilePath() {
            return videoFilePath;
        }

        public int getVideoHeight() {
            return videoHeight;
        }

        public int getVideoWidth() {
            return videoWidth;
        }

        public void setBodyText(TextWithTags bodyText) {
            this.bodyText = bodyText;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public void setVideoFilePath(String videoFilePath) {
            this.videoFilePath = videoFilePath;
        }

        public void setVideoHeight(int videoHeight) {
            this.videoHeight = videoHeight;
        }

        public void setVideoWidth(int videoWidth) {
            this.videoWidth = videoWidth;
        }
    }

    /**
     * A failed delete is only logged; the file then stays on disk and the share outcome is not
     * affected.
     */
    private void deleteVideoFile(final File file) {
        if (!file.delete()) {
            Log.e(LOG_TAG, "Could not delete shared video file");
        } else {
            String message = "Temporary video deleted: " + file;
        }
    }
    /**
     * Saves the frame at time 0 of the video as a JPEG at quality 80, working on the IO scheduler,
     * and emits the saved file.
     */
    private Observable<File> createThumbnail(File file) {
        return VideoFrameUtil.saveFrameAsFile(file, 0, schedulers.getIoScheduler(),
                Bitmap.CompressFormat.JPEG, 80);
    }
    private Observable<?> shareVideo(final ShareJob shareJob) {
        final File file = new File(shareJob.getVideoFilePath());
        shareJob.getItemId();
        shareJob.getVideoFilePath();
        file.length();

        // The upload starts only once the thumbnail file exists. The video is deleted only on
        // completion, so an error leaves the file in place.
        return createThumbnail(file)
                .switchMap(thumbnail -> shareApi.compressImage(file, thumbnail, shareJob.getItemId(),
                        shareJob.getVideoWidth(), shareJob.getVideoHeight(), shareJob.getBodyText()))
                .doOnEach(notification -> {
                    String message = "RxJob of share notification: " + notification;
                })
                .doOnCompleted(() -> deleteVideoFile(file));
    }
    @Override
    public void onExportDone() {
        // Job type 1 matches the id used by enqueue below; each ShareJob read back is passed to
        // shareVideo, whose observable drives the job.
        jobService.scheduleFunction(1, (shareJob) -> shareVideo(shareJob), ShareJob.class);
    }

    @Override
    public void showExportResult(int seconds, TextWithTags text, int videoWidth, int videoHeight, String itemId) {
        // The state is set before the download starts, so observers see PROCESSING while the file
        // is still being fetched.
        sharedContentService.setPublishingState(ISharedContentService.PublishingState.PROCESSING);
        Observable<Result<File>> shareObservable = this.videoRepository.downloadFileAt(seconds);
        // With no observable, nothing is subscribed and no job is queued.
        if (shareObservable == null) return;
        // getOrThrow turns a failed Result into a stream error, so a job is enqueued only for a
        // file that was actually obtained. The subscription is held by the delegate.
        delegate.attachObservableAction(shareObservable.compose(Result.getOrThrow()), (file) -> {
            ShareJob shareJob = new ShareJob(file.getAbsolutePath(), text, videoWidth, videoHeight, itemId);
            jobService.enqueue(1, shareJob, 10, IJobService.NetworkType.ANY, false);
        });
    }
}
