/*
 * Launches Android share flows for files, links and text, and keeps a most-recently-used order of
 * share apps. Share targets are resolved with PackageManager and ordered by the package list saved
 * in SharedPreferences, which appsSubject republishes on every save. Picking a target, directly or
 * through the system chooser, moves its package to the front through promoteApp. Files come from
 * file URLs as they are or are downloaded with OkHttp into a temp file, then exposed through the
 * FileProvider authority in a SEND intent. shareToTarget, shareUri, compressImage and uploadImage
 * first call isShareAvailable, which returns true and shows a toast when sharing is disabled, and
 * then stop.
 */
package app.audio.aac;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Function;
import com.annimon.stream.function.Predicate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

import live.hatch.R;
import live.hatch.data.LogStream;
import live.hatch.data.SharedContentType;
import live.hatch.data.item.ItemDetails;
import live.hatch.exceptions.NoAppToShareException;

import app.competition.data.Competition;
import app.linking.token.UserProfile;
import app.links.model.TextWithTags;

import app.presenter.ActivityGateway;
import app.presenter.ImageUploader;
import app.presenter.EventLogger;
import app.presenter.SchedulerProvider;
import app.presenter.ShareApi;
import app.presenter.ShellNavigator;
import app.presenter.ViewStateProvider;

import app.stream.IoUtils;
import app.util.ListUtil;
import app.util.RxUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;
import rx.subjects.BehaviorSubject;

public class ShareService extends BaseService implements ShareApi {
    /**
     * Must match the authority the FileProvider is declared with, or getUriForFile cannot map the
     * temp files to content URIs.
     */
    public static final String FILE_PROVIDER_AUTHORITY = "live.hatch.fileprovider";
    public static final List<String> INSTAGRAM_PACKAGES = Arrays.asList("com.instagram.android");
    public static final String LOG_TAG = "ShareService";
    public static final String MAPS_PACKAGE = "com.google.android.apps.maps";
    public final ActivityGateway activityEvents;
    public final SharedPreferences prefs;
    public final SchedulerProvider schedulers;
    public static final String HATCH_PATH_PREFIX = "hatch/";
    public static final String ITEM_PATH_PREFIX = "item/";
    public static final String SHARED_PATH_PREFIX = "/shared/";
    public static final String PREFS_NAME = "ExternalShareService_Apps";
    public static final String PREF_KEY_APPS = "apps";
    public static final String APP_SEPARATOR = ";;";
    public static final String SHARE_UTM_PARAM = "utm_source=share";
    /**
     * Initial most-recent-first order, written to preferences the first time loadSavedApps finds
     * nothing saved.
     */
    public static final List<String> DEFAULT_SHARE_PACKAGES = Arrays.asList("com.instagram.android", "com.twitter.android", "com.facebook.katana", "com.facebook.orca", "com.snapchat.android", "com.google.android.apps.photos", "com.whatsapp", "com.tumblr", "com.samsung.android.email.provider", "com.google.android.gm", "com.google.android.apps.plus", "com.google.android.talk", "com.google.android.apps.messaging");
    /**
     * ";;" holds no regex metacharacters, so splitting with this pattern is the exact inverse of
     * the join in saveApps.
     */
    public static final Pattern APP_SEPARATOR_PATTERN = Pattern.compile(APP_SEPARATOR);
    public final EventLogger analytics;
    public final Context context;
    public final ShellNavigator navigator;
    /**
     * Starts from a resource flag, then is overwritten on the main thread by the subscription in
     * the constructor whenever the activity becomes ready.
     */
    public boolean shareDisabled;
    /**
     * Holds the current saved package order; getShareTargets maps each emission, so its
     * subscribers get a new target list after every saveApps.
     */
    public final BehaviorSubject<List<String>> appsSubject = BehaviorSubject.create();
    public final ViewStateProvider clientProvider;
    public final Handler mainHandler;
    /**
     * Event id of the latest chooser launch, used by ChosenComponentReceiver when the broadcast
     * carries no id; it is cleared once taken.
     */
    public final AtomicReference<String> pendingEventId;

    /**
     * Base for shareable content whose link is built on the share server address read from
     * resources at construction time.
     */
    public abstract static class BaseShare implements ImageUploader.ImageInfo {
        public final String serverUrl;

        public BaseShare(Context context) {
            this.serverUrl = context.getResources().getString(R.string.config_share_server);
        }
    }

    public class ChosenComponentReceiver extends BroadcastReceiver {
        public ChosenComponentReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The system puts the picked component in this extra of the broadcast that
            // createChooserIntent's IntentSender triggers.
            ComponentName targetComponent = (ComponentName) intent.getParcelableExtra("android.intent.extra.CHOSEN_COMPONENT");
            String eventId = intent.getStringExtra("analytics-event-id");
            if (eventId == null) {
                // Reading then clearing the fallback means a second broadcast without an id gets
                // null rather than reusing the same id.
                eventId = ShareService.this.pendingEventId.get();
                ShareService.this.pendingEventId.set(null);
            }
            ShareService.this.onTargetChosen(targetComponent, eventId);
        }
    }

    public ShareService(Context context, ActivityGateway activityEvents, ShellNavigator navigator, ViewStateProvider clientProvider, EventLogger analytics, SchedulerProvider schedulers) {
        super(context, schedulers);
        this.pendingEventId = new AtomicReference<>();
        this.context = context;
        this.activityEvents = activityEvents;
        this.navigator = navigator;
        this.clientProvider = clientProvider;
        this.analytics = analytics;
        this.schedulers = schedulers;
        this.mainHandler = new Handler(context.getMainLooper());
        this.shareDisabled = context.getResources().getBoolean(R.bool.config_share_disabled);
        // Sharing counts as disabled while no Instagram share target can be resolved
        SubscribeHelper.subscribe(activityEvents.observeReady().filter(BooleanValidator.instance)
                .switchMap(ready -> observeShareTargets(1))
                .map(List::isEmpty)
                .observeOn(schedulers.getMainScheduler()), disabled -> this.shareDisabled = disabled);
        // Preferences must be opened before loadSavedApps, and seeding appsSubject here lets
        // getShareTargets emit at once on subscription.
        this.prefs = context.getSharedPreferences(PREFS_NAME, 0);
        this.appsSubject.onNext(loadSavedApps());
        // The action matches the one createChooserIntent puts in its PendingIntent, so chooser
        // picks reach onTargetChosen through this receiver.
        context.registerReceiver(new ChosenComponentReceiver(), new IntentFilter("live.hatch.share.external.PICK_COMPLETED"));
        // A successful pick from the chooser is relaunched from the current activity
        SubscribeHelper.subscribe(activityEvents.observeActivityResults()
                .filter(activityResult -> activityResult.getRequestCode() == 33)
                .filter(activityResult -> activityResult.getResultCode() == Activity.RESULT_OK)
                .map(ActivityGateway.ActivityResult::getData)
                .doOnNext(data -> onTargetChosen(data.getComponent(), data.getStringExtra("analytics-event-id")))
                .switchMap(data -> activityEvents.observeCreated().map(activity -> new androidx.core.util.Pair<>(activity, data))), pair -> {
                    Activity activity = pair.first;
                    Intent originalIntent = pair.second;
                    // OR keeps the intent's existing flags while adding NEW_TASK for the relaunch.
                    originalIntent.setFlags(originalIntent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(originalIntent);
                });
    }

    private Intent wrapInChooser(Intent intent, String eventId) {
        return createChooserIntent(intent, eventId);
    }

    /**
     * A pick without a component or package name changes nothing; a missing event id is only
     * logged and the app is still promoted.
     */
    private void onTargetChosen(ComponentName component, String eventId) {
        String packageName;
        if (component != null && (packageName = component.getPackageName()) != null) {
            promoteApp(packageName);
            if (eventId == null) {
                Log.e(LOG_TAG, "No analytics event");
            }
        }
    }

    private Intent createPickIntent(Intent intent, String eventId) {
        Intent result = new Intent();
        result.setAction("android.intent.action.PICK_ACTIVITY");
        result.putExtra("android.intent.extra.TITLE", "Share Nestbox");
        result.putExtra("android.intent.extra.INTENT", intent);
        intent.putExtra("analytics-event-id", eventId);
        return result;
    }

    /**
     * Records the id in pendingEventId as well as in the completion intent, so the receiver has a
     * fallback if the broadcast extra is absent.
     */
    private Intent createChooserIntent(Intent intent, String eventId) {
        Intent completedIntent = new Intent();
        completedIntent.setAction("live.hatch.share.external.PICK_COMPLETED");
        completedIntent.putExtra("analytics-event-id", eventId);
        this.pendingEventId.set(eventId);
        // The IntentSender makes the system broadcast PICK_COMPLETED with the chosen component,
        // which ChosenComponentReceiver handles. FLAG_ACTIVITY_NEW_TASK is needed because the
        // chooser may be started from a non-activity context.
        return Intent.createChooser(intent, "Share Nestbox", PendingIntent.getBroadcast(this.context, 34, completedIntent, 0).getIntentSender()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Returns the saved order split on ";;"; on first use it stores and returns
     * DEFAULT_SHARE_PACKAGES, so later calls read the saved string.
     */
    private List<String> loadSavedApps() {
        String appList = this.prefs.getString(PREF_KEY_APPS, null);
        if (appList == null) {
            saveApps(DEFAULT_SHARE_PACKAGES);
            return DEFAULT_SHARE_PACKAGES;
        }
        return Arrays.asList(APP_SEPARATOR_PATTERN.split(appList));
    }

    /**
     * Joins with ";;" only between entries, so ["a", "b"] is saved as "a;;b", then publishes the
     * list so share target lists refresh.
     */
    private void saveApps(List<String> apps) {
        StringBuilder buf = new StringBuilder(apps.size() * 10);
        for (String i : apps) {
            if (buf.length() != 0) {
                buf.append(APP_SEPARATOR);
            }
            buf.append(i);
        }
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(PREF_KEY_APPS, buf.toString());
        editor.apply();
        this.appsSubject.onNext(apps);
    }

    /**
     * Removes the first occurrence before inserting at the front, so the list keeps one entry per
     * package: promoting "c" in [a, b, c] gives [c, a, b], and a new "d" gives [d, a, b, c].
     */
    private void promoteApp(String packageName) {
        List<String> apps = new ArrayList<>(loadSavedApps());
        apps.remove(packageName);
        apps.add(0, packageName);
        saveApps(apps);
    }

    @Override
    public Observable<List<ResolveInfo>> getShareTargets(int maxSize) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        return queryShareTargets(maxSize, intent, true, this.appsSubject);
    }

    @Override
    public Observable<List<ResolveInfo>> observeShareTargets(int maxSize) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType(SharedContentType.IMAGE.getMimeType());
        return queryShareTargets(maxSize, intent, false, Observable.just(INSTAGRAM_PACKAGES));
    }

    /**
     * PackageManager is queried once, when the method is called, so later emissions of packages
     * re-filter that same snapshot.
     */
    private Observable<List<ResolveInfo>> queryShareTargets(final int maxSize, final Intent queryIntent, final boolean addDefaults, Observable<List<String>> packages) {
        final PackageManager pm = this.context.getPackageManager();
        final List<ResolveInfo> appsList = pm.queryIntentActivities(queryIntent, 0);
        for (ResolveInfo resolveInfo : appsList) {
            String appPackageName = resolveInfo.activityInfo.applicationInfo.packageName;
        }
        return packages.map(packageNames -> filterTargets(appsList, maxSize, addDefaults, packageNames));
    }

    /**
     * Resolves the given package names to share targets (Google Maps excluded), keeps at most
     * maxSize of them and, if asked, fills up with further available targets.
     */
    public static List<ResolveInfo> filterTargets(final List<ResolveInfo> allApps, int maxSize, boolean addDefaults, List<String> packages) {
        Stream<String> stream = Stream.of(packages);
        // Maps a name to the first matching handler in allApps, or null when none matches or the
        // name is MAPS_PACKAGE.
        Function<String, ResolveInfo> findByPackage = packageName -> {
            for (ResolveInfo resolveInfo : allApps) {
                if (packageName.equals(resolveInfo.activityInfo.applicationInfo.packageName) && !MAPS_PACKAGE.equals(packageName)) {
                    return resolveInfo;
                }
            }
            return null;
        };
        Stream<ResolveInfo> mapped = stream.map(findByPackage);
        Predicate<ResolveInfo> notNull = resolveInfo -> resolveInfo != null;
        Stream<ResolveInfo> filtered = mapped.filter(notNull);
        long limit = maxSize;
        if (limit < 0L) {
            throw new IllegalArgumentException("maxSize cannot be negative");
        }
        // A limit of zero yields an empty list and negative values were rejected above; a name
        // repeated in packages yields its handler twice.
        List found = (limit == 0L ? Stream.of(Collections.<ResolveInfo>emptyList()) : filtered.limit(limit)).toList();
        List<ResolveInfo> resolveInfos = new ArrayList<>(found);
        if (addDefaults) {
            // Fills with the remaining handlers in allApps order; found entries are skipped since
            // they are the same objects from allApps. Example: packages [p1, p2], allApps [q, p2],
            // maxSize 2 gives [p2, q].
            for (int i = 0; resolveInfos.size() < maxSize && i < allApps.size(); i++) {
                ResolveInfo info = allApps.get(i);
                String packageName = info.activityInfo.applicationInfo.packageName;
                if (!resolveInfos.contains(info) && !MAPS_PACKAGE.equals(packageName)) {
                    resolveInfos.add(info);
                }
            }
        }
        return resolveInfos;
    }

    @Override
    public Observable<?> shareToTarget(ResolveInfo target, Uri uri, ImageUploader.ImageInfo imageInfo, SharedContentType contentType, String eventId) {
        // A true result means sharing is disabled; the caller gets one placeholder value and
        // nothing is downloaded or launched.
        if (isShareAvailable()) {
            return Observable.just(RxUtils.NO_VALUE);
        }
        // A null file from resolveShareFile still reaches startShareTo, which then shares
        // imageInfo's text instead.
        Observable<?> shared = resolveShareFile(uri, contentType).map(file -> {
            startShareTo(target, file, imageInfo, contentType, eventId);
            return RxUtils.NO_VALUE;
        }).cache();
        // Subscribing here starts the download and share at once, even if the caller never
        // subscribes. cache() lets a caller that subscribes during or after the run join it
        // instead of starting a second one.
        SubscribeHelper.subscribe(shared, ignored -> {
        });
        return shared;
    }

    @Override
    public Observable<?> shareUri(Uri uri, ImageUploader.ImageInfo imageInfo, SharedContentType contentType, String eventId) {
        if (isShareAvailable()) {
            return Observable.just(RxUtils.NO_VALUE);
        }
        // share() runs one download for concurrent subscribers, but nothing starts until a caller
        // subscribes.
        return resolveShareFile(uri, contentType).map(file -> {
            shareViaActivity(file, imageInfo, contentType, eventId);
            return RxUtils.NO_VALUE;
        }).share();
    }

    /**
     * Null gives a null file, a file URL is used in place with no copy, and any other URI is
     * downloaded.
     */
    private Observable<File> resolveShareFile(Uri uri, final SharedContentType contentType) {
        if (uri == null) {
            return Observable.just(null);
        }
        if (URLUtil.isFileUrl(uri.toString())) {
            return Observable.just(new File(uri.getPath()));
        }
        return fetchFile(uri.toString(), contentType);
    }

    /**
     * The request is enqueued asynchronously through the performance-monitoring wrapper only if
     * the subscriber is still subscribed, and the response is then written out by
     * writeResponseToFile.
     */
    private Observable<File> fetchFile(String url, final SharedContentType contentType) {
        OkHttpClient client = this.clientProvider.getInitialState();
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        final Request request = builder.build();
        return Observable.create(subscriber -> {
            if (subscriber.isUnsubscribed()) {
                return;
            }
            FirebasePerfOkHttpClient.enqueue(client.newCall(request), new HttpCallbackSubscriber(this, (Subscriber) subscriber));
        }).map(response -> writeResponseToFile(contentType, (Response) response));
    }

    /**
     * Copies the response body into a temp file named with "shared" and the content type's
     * extension; an IOException is rethrown unchecked, so it reaches the stream as an error.
     */
    public File writeResponseToFile(SharedContentType contentType, Response response) {
        try {
            File file = createTempFile("shared", contentType.getFileExtension());
            InputStream in = response.body().byteStream();
            FileOutputStream out = new FileOutputStream(file);
            IoUtils.copy(in, out);
            return file;
        } catch (IOException ex) {
            throw Exceptions.propagate(ex);
        }
    }

    /**
     * Waits for a created activity, because startActivityForResult needs one; request code 33
     * routes the chooser result to the constructor's pipeline.
     */
    private void shareViaActivity(final File fileToShare, final ImageUploader.ImageInfo imageInfo, final SharedContentType contentType, final String eventId) {
        if (isShareAvailable()) {
            return;
        }
        SubscribeHelper.subscribe(this.activityEvents.observeCreated().doOnNext(activity -> {
            Intent intent = new Intent("android.intent.action.SEND");
            // A file is sent as a content URI with the content type's MIME type; without a file,
            // the HTML from imageInfo.getMimeType is sent as text; with neither, no chooser is
            // shown.
            if (fileToShare != null) {
                intent.setType(contentType.getMimeType());
                Uri uri = FileProvider.getUriForFile(this.context, FILE_PROVIDER_AUTHORITY, fileToShare);
                intent.putExtra("android.intent.extra.STREAM", uri);
            } else if (imageInfo != null) {
                intent.putExtra("android.intent.extra.TEXT", Html.fromHtml(imageInfo.getMimeType()));
                intent.putExtra("android.intent.extra.HTML_TEXT", imageInfo.getMimeType());
            } else {
                return;
            }
            activity.startActivityForResult(wrapInChooser(intent, eventId), 33);
        }), activity -> {
        });
    }

    /**
     * Targets the chosen app directly through its component, so no chooser appears and
     * onTargetChosen is not involved.
     */
    private void startShareTo(ResolveInfo target, File fileToShare, ImageUploader.ImageInfo imageInfo, SharedContentType contentType, String eventId) {
        if (isShareAvailable()) {
            return;
        }
        String appPackageName = target.activityInfo.applicationInfo.packageName;
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setComponent(new ComponentName(appPackageName, target.activityInfo.name));
        // Required because this starts from the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.addCategory("android.intent.category.LAUNCHER");
        // Same file or text choice as shareViaActivity, but a file share also gets a subject and a
        // caption from attachShareExtras.
        if (fileToShare != null) {
            Uri uri = FileProvider.getUriForFile(this.context, FILE_PROVIDER_AUTHORITY, fileToShare);
            intent.putExtra("android.intent.extra.STREAM", uri);
            intent.setType(contentType.getMimeType());
            attachShareExtras(intent, imageInfo);
        } else if (imageInfo != null) {
            intent.putExtra("android.intent.extra.TEXT", Html.fromHtml(imageInfo.getMimeType()));
            intent.putExtra("android.intent.extra.HTML_TEXT", imageInfo.getMimeType());
        } else {
            return;
        }
        this.context.startActivity(intent);
    }

    /**
     * TEXT gets the rendered HTML and HTML_TEXT the raw markup, so targets that read either extra
     * receive the caption; without imageInfo both get a plain caption with no link.
     */
    private void attachShareExtras(Intent intent, ImageUploader.ImageInfo imageInfo) {
        intent.putExtra("android.intent.extra.SUBJECT", "Your friend has Nestboxed you!");
        if (imageInfo != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("Shared via <b>Nestbox</b><br><br>     \n");
            sb.append("<a href=\"").append(imageInfo.getContentUri().toString()).append("\">Check it out!</a>");
            String htmlText = sb.toString();
            intent.putExtra("android.intent.extra.TEXT", Html.fromHtml(htmlText));
            intent.putExtra("android.intent.extra.HTML_TEXT", htmlText);
        } else {
            intent.putExtra("android.intent.extra.TEXT", "Shared via Nestbox");
            intent.putExtra("android.intent.extra.HTML_TEXT", "Shared via <b>Nestbox</b>");
        }
    }

    @Override
    public void launchShareTarget(ResolveInfo resolveInfo, String content, String messageFormat, String chooserTitle) {
        Intent shareIntent = new Intent("android.intent.action.SEND");
        if (resolveInfo != null) {
            String packageName = resolveInfo.activityInfo.applicationInfo.packageName;
            shareIntent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
            promoteApp(packageName);
            shareIntent.addCategory("android.intent.category.LAUNCHER");
        }
        // Plain string replacement, so "Play {0}" with content L becomes "Play L"; every "{0}" is
        // replaced and no other pattern syntax is read.
        shareIntent.putExtra("android.intent.extra.TEXT", messageFormat.replace("{0}", content));
        shareIntent.setType("text/plain");
        if (resolveInfo == null && chooserTitle != null) {
            shareIntent = Intent.createChooser(shareIntent, chooserTitle);
        }
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        try {
            this.context.startActivity(shareIntent);
        } catch (ActivityNotFoundException ex) {
            throw new NoAppToShareException("no app to share link", ex);
        }
    }

    /**
     * 63 is '?': a link with no query gets "?utm_source=share" and one with a query gets
     * "&utm_source=share", e.g. "/c?id=1" becomes "/c?id=1&utm_source=share".
     */
    private String addUtmParam(String link) {
        StringBuilder withUtmParam = new StringBuilder(link);
        withUtmParam.append(link.indexOf(63) >= 0 ? '&' : '?');
        return withUtmParam.toString() + SHARE_UTM_PARAM;
    }

    @Override
    public void shareContent(Competition competition, UserProfile profile, String context) {
        // The analytics event is logged before the deeplink check, so it is recorded even when
        // nothing is shared.
        this.analytics.logStreamWithContext(LogStream.USER, "APP_SHARE_COMPETITIONLINK", ListUtil.mapOf("competitionId", competition.getId(), "context", context));
        String deeplink = competition.getDeeplink();
        if (deeplink == null) {
            Log.e(LOG_TAG, "Competition has no deeplink");
            return;
        }
        // The literal "{0}" passes through this first format unchanged, so launchShareTarget can
        // fill it with the link. The formatted result is not parsed as a pattern again, so quotes
        // and braces in the nick or name stay as typed.
        launchShareTarget(null, addUtmParam(deeplink), MessageFormat.format(this.context.getString(R.string.competition_share_message), profile.getNick(), competition.getName(), "{0}"), this.context.getString(R.string.competition_share_title));
    }

    @Override
    public void shareItem(ItemDetails item, UserProfile profile, String context) {
        // Same flow as shareContent: log first, stop on a missing deeplink, else share the tagged
        // link through a chooser.
        this.analytics.logStreamWithContext(LogStream.USER, "APP_SHARE_GAMELINK", ListUtil.mapOf("itemId", item.getItemId(), "context", context));
        String deeplink = item.getDeeplink();
        if (deeplink == null) {
            Log.e(LOG_TAG, "Item has no deeplink");
            return;
        }
        launchShareTarget(null, addUtmParam(deeplink), MessageFormat.format(this.context.getString(R.string.share_game_message), profile.getNick(), item.getName(), "{0}"), this.context.getString(R.string.share_game_chooser_title));
    }

    @Override
    public boolean isImageUri(Uri uri) {
        String uriPath = uri.getPath();
        if (uriPath == null || !uriPath.startsWith(SHARED_PATH_PREFIX)) {
            return false;
        }
        String subPath = uriPath.substring(SHARED_PATH_PREFIX.length());
        if (subPath.startsWith(ITEM_PATH_PREFIX)) {
            String itemId = subPath.substring(ITEM_PATH_PREFIX.length());
            this.navigator.openItem(itemId, null, "{unresolved name}");
            return true;
        }
        return true;
    }

    @Override
    public Observable<Float> compressImage(File originalFile, File compressedFile, String contentType, int startTimeMs, int endTimeMs, TextWithTags caption) {
        if (isShareAvailable()) {
            return Observable.just(Float.valueOf(1.0f));
        }
        BehaviorSubject<Float> result = BehaviorSubject.create();
        try {
            shareViaActivity(originalFile, null, SharedContentType.VIDEO, "hatchShareCompleted");
            result.onNext(Float.valueOf(1.0f));
            result.onCompleted();
        } catch (Exception e) {
            result.onError(e);
        }
        return result;
    }

    @Override
    public Observable<Float> uploadImage(Bitmap image, final ImageUploader.ImageInfo imageInfo, final String analyticsEventId) {
        if (isShareAvailable()) {
            return Observable.just(Float.valueOf(1.0f));
        }
        return Observable.fromCallable(() -> saveBitmapToFile(image)).observeOn(this.schedulers.getMainScheduler()).map(imageFile -> {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("image/jpeg");
            ContentValues values = new ContentValues();
            values.put("title", "screenshot");
            values.put("mime_type", "image/jpeg");
            Uri imageUri = FileProvider.getUriForFile(this.context, FILE_PROVIDER_AUTHORITY, imageFile);
            intent.putExtra("android.intent.extra.STREAM", imageUri);
            attachShareExtras(intent, imageInfo);
            this.context.startActivity(Intent.createChooser(intent, "Share Screenshot").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return Float.valueOf(1.0f);
        });
    }

    @Override
    public boolean isShareAvailable() {
        if (this.shareDisabled) {
            this.mainHandler.post(() -> {
                Context toastContext = this.context;
                Toast.makeText(toastContext, toastContext.getString(R.string.error_share_disabled), Toast.LENGTH_SHORT).show();
            });
            return true;
        }
        return false;
    }

    public static Boolean identity(Boolean value) {
        return value;
    }

    public static class GameShare extends BaseShare {
        public final String itemId;
        public final String itemName;

        public GameShare(Context context, String itemId, String itemName) {
            super(context);
            this.itemId = itemId;
            this.itemName = itemName;
        }

        @Override
        public String getMimeType() {
            // Returns HTML linking getContentUri with the item name as text; serverUrl S, item 42
            // and name N give "Check out <a href="S/shared/item/42">N</a>!".
            StringBuilder buf = new StringBuilder("Check out <a href=\"");
            buf.append(getContentUri());
            buf.append("\">").append(this.itemName).append("</a>!");
            return buf.toString();
        }

        @Override
        public Uri getContentUri() {
            StringBuilder url = new StringBuilder();
            url.append(this.serverUrl).append(ShareService.SHARED_PATH_PREFIX).append(ShareService.ITEM_PATH_PREFIX);
            url.append(this.itemId);
            return Uri.parse(url.toString());
        }

        @Override
        public String getDisplayName() {
            return "Check out my new game!";
        }
    }

    public static class HatchShare extends BaseShare {
        public final String hatchId;

        public HatchShare(Context context, String hatchId) {
            super(context);
            this.hatchId = hatchId;
        }

        @Override
        public String getMimeType() {
            StringBuilder sb = new StringBuilder("<a href=\"");
            sb.append(getContentUri());
            sb.append("\">Check out my Nestbox!</a>");
            return sb.toString();
        }

        @Override
        public Uri getContentUri() {
            StringBuilder url = new StringBuilder();
            url.append(this.serverUrl).append(ShareService.SHARED_PATH_PREFIX).append(ShareService.HATCH_PATH_PREFIX);
            url.append(this.hatchId);
            return Uri.parse(url.toString());
        }

        @Override
        public String getDisplayName() {
            return "Check my net Nestbox!";
        }
    }
}
