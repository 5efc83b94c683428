/*
 * Downloads the asset files named in a precache list into per-package cache directories, one file
 * at a time. start() requests the list after a startup delay or the first prioritize call, then
 * every two days. Each list goes to updatePrecacheList, which fills pendingQueue and deferredQueue
 * and starts the chain startNextDownload, downloadItem, writePrecacheFile, then startNextDownload
 * again. loadSubscription holds the single running download, and lock guards the queues,
 * prioritizedItemId and currentFile. Finished URLs and item IDs are recorded in SharedPreferences
 * so that later lists skip them.
 */
package app.audio.aac;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import live.hatch.base.NetworkRequestProxy;

import app.api.PrecacheApi;
import app.rx.LifecycleDelegate;
import app.util.CacheUtils;
import app.util.RxUtils;
import app.result.Result;
import app.signin.auth.AuthController;
import app.catalog.model.PackageItem;
import app.catalog.model.Asset;
import app.catalog.model.SearchResponse;

import app.presenter.DataServices;
import app.presenter.ItemFormatter;
import app.presenter.ViewStateProvider;
import app.presenter.SchedulerProvider;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.SerialSubscription;
import rx.subscriptions.Subscriptions;

import org.apache.commons.io.IOUtils;

public class PrecacheService extends DelegatingLifecycle implements ItemFormatter {
    public static final String TAG = "PrecacheService";

    /** Preference store for cached item IDs and URLs. */
    public static final String ITEM_PRECACHE_PREFS = "item_precache";
    /**
     * A key is one of these prefixes plus the raw value: item "abc" is stored as "itemid____abc",
     * and a URL as "url___" followed by the whole URL. Each key maps to true once it is done.
     */
    public static final String URL_KEY_PREFIX = "url___";
    public static final String ITEM_ID_KEY_PREFIX = "itemid____";

    /** Number of days between precache list refreshes. */
    public static final long REFRESH_INTERVAL_DAYS = 2;

    /** Number of seconds to delay precache list request at startup. */
    public static final long START_DELAY_SECONDS = 10;
    /** Number of seconds network state changes are debounced before the first list request. */
    public static final long DEBOUNCE_SECONDS = 3;

    /** Buffer size for file writes. */
    public static final int BUFFER_SIZE = 4096;

    /**
     * Holds the one active download. set() unsubscribes whatever it held before; this is how a new
     * download replaces an old one, and how cancelAndContinue and setEnabled(false) stop a running
     * download.
     */
    public final SerialSubscription loadSubscription = new SerialSubscription();

    public final Context context;
    public final ViewStateProvider networkState;
    public final SchedulerProvider scheduler;
    public final NetworkRequestProxy<PrecacheApi, PrecacheApi, String> listProxy;
    public final PrecacheApi listClient;

    public final SharedPreferences preferences;

    /**
     * Deque for items to download in a timely fashion; prioritized items are moved
     * to the front of the deque and preempt in-progress downloads.
     */
    public final Deque<PrecacheFile> pendingQueue = new LinkedList<>();
    /**
     * Collection for items that are not downloaded on their own: they only start
     * downloading once {@link #prioritize(String)} moves them to {@link #pendingQueue}.
     */
    public final List<PrecacheFile> deferredQueue = new ArrayList<>(100);
    public final Object lock = new Object();

    /**
     * Last ID given to prioritize, kept so that updatePrecacheList can apply it again to files
     * from later lists. Only a later prioritize call replaces it, and it is read and written under
     * lock.
     */
    public String prioritizedItemId;

    /** The file taken last from pendingQueue for downloading, or null when the queue ran empty. Guarded by lock. */
    private PrecacheFile currentFile;

    /**
     * Starts true. startNextDownload and writePrecacheFile check it, the latter between buffer
     * reads, so disabling stops a file part-way.
     */
    public final AtomicBoolean enabled = new AtomicBoolean(true);

    /**
     * Emits when an item gets prioritized; this also triggers the first
     * precache list request early.
     */
    public final BehaviorSubject<Object> prioritySubject = BehaviorSubject.create();

    public PrecacheService(
            Context context,
            AuthController authController,
            ViewStateProvider networkState,
            DataServices dataServices,
            SchedulerProvider scheduler) {
        super();

        this.context = context;
        this.networkState = networkState;
        this.scheduler = scheduler;

        listProxy = new NetworkRequestProxy<>(
                PrecacheApi.class,
                PrecacheApi.class,
                authController.observeTokens(),
                dataServices,
                networkState,
                authController);

        delegate.addListener(new LifecycleDelegate(listProxy));

        listClient = listProxy.getProxy();

        preferences = context.getSharedPreferences(ITEM_PRECACHE_PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public void prioritize(String itemId) {
        // Only the first file with a matching ID moves, because pendingQueue is searched before
        // deferredQueue and each loop stops at the first hit. For an item with assets a and b
        // still deferred, a goes to the head and b stays deferred. IDs in both collections are
        // non-null because updatePrecacheList skips entries without one.
        synchronized (lock) {
            prioritizedItemId = itemId;

            PrecacheFile option = null;

            // Look in the pending queue first, then in the deferred list
            for (PrecacheFile candidate : pendingQueue) {
                if (candidate.getItemId().equals(itemId)) {
                    option = candidate;
                    break;
                }
            }

            if (option == null) {
                for (PrecacheFile candidate : deferredQueue) {
                    if (candidate.getItemId().equals(itemId)) {
                        option = candidate;
                        break;
                    }
                }
            }

            if (option != null) {
                // Both remove() calls match through PrecacheFile.equals. cancelAndContinue runs
                // with lock still held, which works because Java monitors are reentrant.
                pendingQueue.remove(option);
                deferredQueue.remove(option);
                pendingQueue.addFirst(option);
                cancelAndContinue();
            }
        }

        // Emitted whether or not a file matched, so any prioritize call can still trigger the
        // first list request in start().
        prioritySubject.onNext(RxUtils.NO_VALUE);
    }

    @Override
    public void markItemDone(String itemId) {
        setItemCached(itemId, true);
    }

    @Override
    public void setEnabled(boolean enable) {
        // getAndSet returns the old value, so a call that doesn't change the flag returns here
        // without starting or cancelling anything.
        if (enabled.getAndSet(enable) == enable) {
            return;
        }

        // Enabling resumes from the head of pendingQueue. Disabling only cancels the running
        // download and leaves the queues as they are.
        if (enable) {
            startNextDownload();
        } else {
            //noinspection RestrictedApi
            loadSubscription.set(Subscriptions.empty());
        }
    }

    @Override
    public void start() {
        // First trigger: 10 s after start, wait for the network state to settle. startWith makes
        // the inner stream emit at once, debounce passes a value only after 3 s with no further
        // change, and take(1) ends the stream. Example: the timer fires at 10 s and the state
        // changes at 11 s and 12 s, so the value comes out at 15 s.
        Observable<Object> delayInitialLoad = Observable
                .timer(START_DELAY_SECONDS, TimeUnit.SECONDS, scheduler.getIoScheduler())
                .doOnNext(o -> { })
                .switchMap(x -> networkState
                        .observeChanges()
                        .map(newState -> RxUtils.NO_VALUE)
                        .startWith(RxUtils.NO_VALUE)
                        .debounce(DEBOUNCE_SECONDS, TimeUnit.SECONDS, scheduler.getIoScheduler())
                        .take(1));

        // amb keeps whichever source emits first and drops the other. prioritySubject is a
        // BehaviorSubject, so a prioritize call made before start() is replayed on subscription
        // and wins.
        Observable<Object> delay = Observable.amb(
                delayInitialLoad,
                prioritySubject
                        .observeOn(scheduler.getIoScheduler())
                        .take(1));

        // startWith with an Observable concatenates. The first list request comes when delay
        // emits, and the interval is subscribed only after delay completes, so refreshes follow
        // two days after that first trigger. switchMap drops an in-flight list request when the
        // next tick arrives.
        Observable<SearchResponse> stream = Observable
                .interval(REFRESH_INTERVAL_DAYS, TimeUnit.DAYS, scheduler.getIoScheduler())
                .startWith(delay.map(d -> 0L))
                .doOnNext(o -> { })
                .switchMap(x -> listProxy
                        .withNormalRefresh(PrecacheApi::getPrecaches)
                        .compose(Result.getOrThrow())
                        .onErrorResumeNext(error -> {
                            // Replacing the error with never() ends the failed request silently.
                            // The outer interval keeps running, and its next tick requests the
                            // list again.
                            Log.e(TAG, "Precache list loading error", error);
                            return Observable.never();
                        }));
        delegate.attachObservable(stream, this::updatePrecacheList);
    }

    private boolean isItemCached(String itemId) {
        return preferences.getBoolean(ITEM_ID_KEY_PREFIX + itemId, false);
    }

    private boolean isUrlCached(String url) {
        return preferences.getBoolean(URL_KEY_PREFIX + url, false);
    }

    private void updatePrecacheList(SearchResponse response) {
        List<PackageItem> items = response.getResults();

        // A response without results adds nothing and doesn't start the chain.
        if (items == null) {
            return;
        }

        boolean restarted = false;
        synchronized (lock) {
            for (PackageItem packageItem : items) {
                String itemId = packageItem.getItem();
                String packageName = packageItem.getPackageName();
                List<Asset> itemAssets = packageItem.getAssets();

                // An entry missing any of the three fields is skipped as a whole. An asset without
                // a URL is skipped alone, and the package's other assets are still queued.
                if (itemId == null || packageName == null || itemAssets == null) {
                    Log.e(TAG, "No precache data for: " + packageItem.getPackageName());
                    continue;
                }

                for (Asset asset : itemAssets) {
                    String url = asset.getUrl();

                    if (url == null) {
                        // in this case we can't cache this URL; it shouldn't occur
                        Log.e(TAG, "No precache URL for: " + packageItem.getPackageName());
                        continue;
                    }

                    // Priority packages go to the end of pendingQueue to be downloaded in turn.
                    // Other packages wait in deferredQueue until prioritize moves them. Lists are
                    // appended rather than replaced, so a refresh queues the same files again, and
                    // those already marked done are skipped in downloadItem.
                    PrecacheFile precacheFile = new PrecacheFile(itemId, packageName, url);

                    if (packageItem.isPriority()) {
                        if (!pendingQueue.offerLast(precacheFile)) {
                            Log.e(TAG, "Could not queue precache item");
                        }
                    } else {
                        deferredQueue.add(precacheFile);
                    }
                }
            }

            if (prioritizedItemId != null) {
                // prioritize restarts the chain only when it finds a file, and then
                // cancelAndContinue stores a new subscription. Comparing the subscription before
                // and after the call tells whether that happened.
                Subscription before = loadSubscription.get();
                prioritize(prioritizedItemId);
                restarted = loadSubscription.get() != before;
            }
        }

        // Called outside the lock, and skipped when prioritize() already restarted the chain. If a
        // download is already running, the new one replaces it in loadSubscription and cancels it.
        if (!restarted) {
            startNextDownload();
        }
    }

    private void startNextDownload() {
        // Every path back into the chain passes through here, so a disabled service stops at the
        // next file.
        if (!enabled.get()) {
            Log.e(TAG, "Not enabled, not loading");
            return;
        }

        PrecacheFile next;

        synchronized (lock) {
            // try and start downloading one of the queued files:
            try {
                // removeFirst throws on an empty deque. That ends the chain with currentFile
                // cleared, until updatePrecacheList, a matching prioritize or setEnabled(true)
                // calls back in.
                next = pendingQueue.removeFirst();
            } catch (NoSuchElementException ignored) {
                currentFile = null;
                return;
            }
            currentFile = next;
        }

        downloadItem(next.getItemId(), next.getPackageName(), next.getUrl());
    }

    private void cancelAndContinue() {
        //noinspection RestrictedApi
        loadSubscription.set(Subscriptions.empty());
        synchronized (lock) {
            // Example: C was running and prioritize put P at the head, giving [P, A]. This step
            // turns that into [P, C, A], so C resumes right after P.
            if (currentFile != null) {
                // keep the interrupted file right behind the new head
                PrecacheFile head = pendingQueue.pollFirst();
                pendingQueue.addFirst(currentFile);
                if (head != null) {
                    pendingQueue.addFirst(head);
                }
                currentFile = null;
            }
        }
        startNextDownload();
    }

    private void downloadItem(String itemId, String packageName, String url) {
        // Whole items marked through markItemDone, and single URLs already written, are skipped by
        // moving straight on to the next file.
        if (isItemCached(itemId)) {
            startNextDownload();
            return;
        }

        if (isUrlCached(url)) {
            startNextDownload();
            return;
        }

        // The subscriber needs its own subscription to tell whether it was cancelled, but that
        // subscription exists only after subscribeObservable returns. It is therefore passed
        // through this reference, which is set just below. If onNext runs before that set, it sees
        // null and treats the download as not cancelled.
        final AtomicReference<Subscription> reference = new AtomicReference<>(null);
        Observable<ResponseBody> stream = listClient.getPrecacheItem(url);
        Subscription loadExecution = delegate.subscribeObservable(stream, new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {
                // nothing to do; the work happens in onNext
            }

            @Override
            public void onError(Throwable e) {
                // A failed file has already left the queue and is not marked cached, so it is
                // retried when a later list includes it again.
                Log.e(TAG, "Load error", e);
                startNextDownload();
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                writePrecacheFile(packageName, url, responseBody, reference);
                // The next download starts only after the write has returned, whether it succeeded
                // or not, unless this download was cancelled.
                Subscription self = reference.get();
                // A cancelled download must not continue the chain: cancelAndContinue has already
                // started the next file, or the service was disabled.
                if (self == null || !self.isUnsubscribed()) {
                    startNextDownload();
                }
            }
        });

        reference.set(loadExecution);

        // replacing the serial subscription cancels the previous download
        loadSubscription.set(loadExecution);
    }

    private void setItemCached(String itemId, boolean cached) {
        preferences.edit().putBoolean(ITEM_ID_KEY_PREFIX + itemId, cached).apply();
    }

    private void setUrlCached(String url, boolean cached) {
        preferences.edit().putBoolean(URL_KEY_PREFIX + url, cached).apply();
    }

    private void writePrecacheFile(
            String packageName,
            String url,
            ResponseBody response,
            AtomicReference<Subscription> reference) {
        // Each early return closes the response body here, because the finally block that closes
        // the stream is not reached yet.
        if (!enabled.get()) {
            response.close();
            return;
        }

        String path = CacheUtils.getPackageCacheDir(context, packageName);

        if (path == null) {
            Log.e(TAG, "Could not create tile cache path for: " + packageName);
            response.close();
            return;
        }

        // The file name is the text after the last '/'. "a/b/tile.bin" gives "tile.bin".
        // "tile.bin" (index -1) and "a/b/" (slash at the end) have no name and are rejected.
        int fileNameStart = url.lastIndexOf('/');

        if (fileNameStart < 0 || fileNameStart >= (url.length() - 1)) {
            Log.e(TAG, "No precache file name in URL: " + url + ", package: " + packageName);
            response.close();
            return;
        }

        String localFileUrl = url.substring(fileNameStart + 1);

        File localFile = new File(path, localFileUrl);

        InputStream responseStream = response.byteStream();

        Subscription loadExecution = reference.get();

        try {
            // FileOutputStream creates or overwrites the file. Failing to open it raises an
            // IOException, which is only logged.
            OutputStream localStream = new FileOutputStream(localFile);
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                int bytes;

                // Reads 4096 bytes at a time and checks for disabling and cancellation before each
                // write. Bailing out leaves a partly written file whose URL is not marked cached,
                // so downloadItem won't skip it when it is queued again. The finally blocks still
                // close both streams.
                while ((bytes = responseStream.read(buffer)) != -1) {
                    // bail out if precaching was disabled meanwhile
                    if (!enabled.get()) {
                        return;
                    }
                    // bail out if the download was cancelled
                    if (loadExecution != null && loadExecution.isUnsubscribed()) {
                        return;
                    }
                    localStream.write(buffer, 0, bytes);
                }

                IOUtils.copy(responseStream, localStream);
                // Reached only after the whole body was read. It marks the URL, not the item; item
                // IDs are marked only through markItemDone.
                setUrlCached(url, true);
            } finally {
                IOUtils.closeQuietly(localStream);
            }
        } catch (IOException e) {
            Log.e(TAG, "Precache write error", e);
        } finally {
            IOUtils.closeQuietly(responseStream);
        }
    }

    /**
     * Immutable description of one asset to download. equals and hashCode cover all three fields
     * and accept nulls, so the remove() calls in prioritize find the matching entry. The same URL
     * under two item IDs gives two distinct files.
     */
    public static class PrecacheFile {
        public final String itemId;
        public final String packageName;
        public final String url;

        public String getItemId() {
            return itemId;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getUrl() {
            return url;
        }

        public PrecacheFile(String itemId, String packageName, String url) {
            this.itemId = itemId;
            this.packageName = packageName;
            this.url = url;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            final PrecacheFile that = (PrecacheFile) o;

            if (itemId != null ? !itemId.equals(that.itemId) : that.itemId != null) {
                return false;
            }
            if (packageName != null ? !packageName.equals(that.packageName) : that.packageName != null) {
                return false;
            }
            return url != null ? url.equals(that.url) : that.url == null;
        }

        @Override
        public int hashCode() {
            int result = itemId != null ? itemId.hashCode() : 0;
            result = 31 * result + (packageName != null ? packageName.hashCode() : 0);
            result = 31 * result + (url != null ? url.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "PrecacheFile{" +
                    "itemId='" + itemId + '\'' +
                    ", packageName='" + packageName + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}
