/*
 * Downloads a file through the system DownloadManager, reports its progress, and opens the package
 * installer when it finishes. The id of the active download is the shared state: zero means none,
 * and it is kept in private shared preferences so a download started earlier is picked up again
 * after the view model is recreated. startDownload sets the id and pushes true on downloadState.
 * The progress stream polls the manager once a second, and on success, failure or a vanished
 * record it pushes false, resets the id to zero and saves it. Completion is noticed, and the
 * installer opened, only while the progress stream is subscribed.
 */
package app.home;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import androidx.core.util.Pair;

import java.util.concurrent.TimeUnit;

import live.hatch.service.IErrorHandler;

import org.threeten.bp.Instant;

import app.presenter.SchedulerProvider;
import app.presenter.TimestampHolder;
import app.viewmodel.BaseViewModel;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class DownloadViewModel extends BaseViewModel {

    public final TimestampHolder timestampStore;
    /**
     * As a BehaviorSubject it hands its latest value to each new subscriber of
     * observeIsDownloading.
     */
    public final BehaviorSubject<Boolean> downloadState = BehaviorSubject.create();
    public final SchedulerProvider schedulers;

    public final Context context;
    public final DownloadManager downloadManager;
    /**
     * Zero means no active download; any other value is a DownloadManager id.
     */
    public long downloadId = 0;
    public final SharedPreferences prefs;
    public static final String PREFS_NAME = "DownloadPreferences";
    public static final String DOWNLOAD_ID_KEY = "downloadedFileIdKey";

    public DownloadViewModel(
            Context context,
            IErrorHandler errorHandler,
            TimestampHolder timestampStore,
            SchedulerProvider schedulers) {

        super(errorHandler);

        this.context = context;
        this.timestampStore = timestampStore;
        this.schedulers = schedulers;

        // getSystemService may return null, so downloadManager is checked before it is used in
        // startDownload and in the progress stream.
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // The saved id is restored before the first state emission, so a download begun before
        // recreation shows as in progress at once.
        loadDownloadId();
        downloadState.onNext(downloadId != 0);
    }

    private void loadDownloadId() {
        downloadId = prefs.getLong(DOWNLOAD_ID_KEY, 0);
    }

    private void saveDownloadId() {
        prefs.edit().putLong(DOWNLOAD_ID_KEY, downloadId).apply();
    }

    /**
     * Records the current instant; the success path of the progress stream sets it back to null.
     */
    public void markUpdateCheck() {
        timestampStore.setTimestamp(Instant.now());
    }

    public void startDownload(String downloadURL) {

        // One download at a time: a call made while an id is stored is ignored, as is a call when
        // the system service is unavailable.
        if (downloadManager == null || downloadId != 0) {
            return;
        }

        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(downloadURL));
        request.allowScanningByMediaScanner();
        // The id is saved right after enqueue, so polling can still find the download after a
        // restart.
        downloadId = downloadManager.enqueue(request);
        saveDownloadId();
        downloadState.onNext(Boolean.TRUE);
    }

    public Observable<Pair<Integer, Integer>> observeDownloadProgress() {

        // Each tick queries the stored id and returns null when there is nothing to report; those
        // nulls are filtered out below.
        return Observable.interval(1, TimeUnit.SECONDS)
                .map(i -> {

                    if (downloadManager == null || downloadId == 0) {
                        return null;
                    }

                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);
                    Cursor cursor = downloadManager.query(query);
                    try {
                        // An empty cursor means the record is gone, so the download is treated as
                        // ended and the stored id is cleared.
                        if (!cursor.moveToFirst()) {
                            downloadState.onNext(Boolean.FALSE);
                            downloadId = 0;
                            saveDownloadId();
                            return null;
                        }
                        int sizeIndex = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                        int totalIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                        int statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);

                        int size = cursor.getInt(sizeIndex);
                        int total = cursor.getInt(totalIndex);
                        int status = cursor.getInt(statusIndex);

                        // installDownloadedApk runs before the id is reset, because it looks up
                        // the file by downloadId.
                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            downloadState.onNext(Boolean.FALSE);
                            timestampStore.setTimestamp(null);
                            installDownloadedApk();
                            downloadId = 0;
                            saveDownloadId();
                        } else if (status == DownloadManager.STATUS_FAILED) {
                            downloadState.onNext(Boolean.FALSE);
                            downloadId = 0;
                            saveDownloadId();
                        }

                        // A pair is emitted even on the tick that finishes or fails. It is skipped
                        // only when both sizes are unknown: size -1 with total -1 gives null,
                        // while size 0 with total -1 gives (0, -1).
                        return (size < 0 && total <= 0) ? null : Pair.create(size, total);
                    } finally {
                        // The cursor is closed on every path, including the early return.
                        cursor.close();
                    }
                })
                .filter(p -> p != null)
                .observeOn(schedulers.getMainScheduler());
    }

    public Observable<Boolean> observeIsDownloading() {
        return downloadState.asObservable()
                .observeOn(schedulers.getMainScheduler());
    }

    private void installDownloadedApk() {

        // Opens the system installer for the finished file through the context stored at
        // construction.
        Uri uri = downloadManager.getUriForDownloadedFile(downloadId);

        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        context.startActivity(intent);
    }
}
