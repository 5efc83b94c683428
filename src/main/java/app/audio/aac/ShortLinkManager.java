/*
 * Turns deep-link URIs, widget selections and install-referrer data into navigation. canImport
 * matches the URI path against the PATHS prefixes and returns at once; the work then waits for a
 * sign-in check, stores any A/B group codes from an /ab/ path in the profile, logs a deeplink
 * metric and calls the navigator for that kind of link. When the check finds no signed-in user,
 * the URI is kept in pendingUri and the shell is hidden. observeImportVisible later replays that
 * URI or falls back to the install referrer, and observeImportAllowed does the same for
 * pendingShortLink and a game ID saved in the widget preferences.
 */
package app.audio.aac;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import live.hatch.R;
import live.hatch.base.NetworkRequestProxy;
import live.hatch.data.item.ItemDetails;
import live.hatch.exceptions.NotSignedInException;
import live.hatch.service.IUserDataService;

import app.competition.data.Competition;
import app.tracking.link.InstallReferrer;
import app.tracking.link.UtmData;
import app.tracking.link.UtmKeys;
import app.api.SlugApi;
import app.presenter.EventLogger;
import app.presenter.DataServices;
import app.presenter.ShellNavigator;
import app.signin.auth.AuthController;
import app.presenter.ViewStateProvider;
import app.presenter.SchedulerProvider;
import app.presenter.ContentImportPresenter;
import app.util.RxUtils;
import app.util.ABTest;
import app.result.Result;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;

public class ShortLinkManager extends DelegatingLifecycle
        implements ContentImportPresenter {
    public static final String TAG = "ShortLinkS";
    public static final String AB_PATH = "/ab/";
    public static final String ROOM_PATH = "/room/";
    public static final String CONTROLLER_PATH = "/controller";
    public static final String PLAY_PATH = "/play/";
    public static final String COMPETITION_PATH = "/c/";
    public static final String LIKED_PATH = "/liked/";
    /**
     * Keys in the "widget" SharedPreferences file; observeImportAllowed reads only GAME_ID_KEY,
     * but it removes all three once a game ID is found.
     */
    public static final String GAME_ID_KEY = "GAME_ID";
    public static final String GAME_PREVIEW_IMG_URL_KEY = "GAME_PREVIEW_IMG_URL";
    public static final String GAME_DEEPLINK_KEY = "GAME_DEEPLINK";

    /**
     * Order matters because canImport keeps the last entry found in the path. "/g/x/play/y"
     * matches "/g/" and then "/play/", so it is handled as a play link with slug "y".
     */
    public static final String[] PATHS = { "/g/", "/games/", ROOM_PATH,
            CONTROLLER_PATH, PLAY_PATH, COMPETITION_PATH, LIKED_PATH };
    /**
     * Matches two characters that are not at the very end. replaceAll with "$0." puts a dot after
     * every pair except the last, so "a1b2c3" becomes "a1.b2.c3" and splits into three group
     * codes.
     */
    public static final Pattern PAIR_PATTERN = Pattern.compile("..(?!$)");

    public final NetworkRequestProxy<SlugApi,SlugApi,String> proxy;
    public final SlugApi slugApi;
    public final Context context;
    public final ShellNavigator shellNavigator;
    public final AuthController authController;
    public final EventLogger logger;
    public final IUserDataService userDataService;

    public String pendingShortLink = null;
    /**
     * Set by observeImportProgress before the sign-in check and cleared when the check passes; it
     * is kept after a failed check so observeImportVisible can replay the URI.
     */
    public Uri pendingUri = null;
    public final SchedulerProvider schedulerProvider;

    public ShortLinkManager(Context context, ViewStateProvider viewStateProvider,
                            AuthController authController, DataServices dataServices, ShellNavigator shellNavigator,
                            EventLogger logger, IUserDataService userDataService, SchedulerProvider schedulerProvider) {
        this.context = context;
        this.authController = authController;
        this.shellNavigator = shellNavigator;
        this.logger = logger;
        this.userDataService = userDataService;
        this.schedulerProvider = schedulerProvider;
        proxy = new NetworkRequestProxy<>(SlugApi.class, SlugApi.class,
                authController.observeTokens(), dataServices, viewStateProvider,
                authController);
        slugApi = proxy.getProxy();
    }

    @Override
    public Observable<Result<Competition>> observeImports(String contentId) {
        return slugApi.getCompetitionEventBySlug(contentId);
    }

    @Override
    public Observable<Result<ItemDetails>> observeImportItem(String slug) {
        return slugApi.getItemBySlug(slug);
    }

    @Override
    public void importFromUri(Uri uri, String context) {
        String utmSource = uri.getQueryParameter("utm_source");
        String utmMedium = uri.getQueryParameter("utm_medium");
        String utmCampaign = uri.getQueryParameter("utm_campaign");
        String utmTerm = uri.getQueryParameter("utm_term");
        String utmContent = uri.getQueryParameter("utm_content");

        UtmData utmData = new UtmData(utmSource, utmMedium, utmCampaign, utmTerm, utmContent);
        HashMap<String, String> args = new HashMap<>(5);
        // Here context is the String argument, which shadows the Context field. Non-UTM query keys
        // are added after it, so a query key named "context" replaces this value.
        args.put("context", context);
        for (String key : uri.getQueryParameterNames()) {
            if (!UtmKeys.utmKeys.contains(key)) {
                args.put(key, uri.getQueryParameter(key));
            }
        }
        logger.logMetric("deeplink", utmData, args);
    }

    @Override
    public boolean canImport(Uri uri, final boolean autoplay) {
        String path = uri.getPath();
        if (path == null) {
            return false;
        }
        // Only /ab/ paths yield a value. "/ab/a1b2/g/xyz" gives "a1b2", which is passed on as the
        // A/B group codes, while the loop below finds "/g/" and the item slug "xyz".
        String slug = extractSlug(path);
        String foundPath = null;
        String foundSlug = null;
        // The last matching path prefix wins
        for (String checkPath : PATHS) {
            if (path.contains(checkPath)) {
                int pathOffset = path.indexOf(checkPath);
                // The slug is everything after the first occurrence of the prefix, so
                // "/g/xyz/more" yields "xyz/more"; query and fragment are not part of getPath.
                foundSlug = path.substring(pathOffset + checkPath.length());
                foundPath = checkPath;
            }
        }
        if (foundPath == null) {
            return false;
        }
        final String finalPath = foundPath;
        final String itemSlug = foundSlug;
        // true is returned before sign-in is known. handleMatch is given to the delegate as the
        // callback for the resolution's values, and it receives none when the sign-in check ends
        // the stream with NotSignedInException.
        delegate.attachObservable(resolveShortLink(uri, slug), unused -> handleMatch(uri, autoplay, finalPath, itemSlug));
        return true;
    }

    private void handleMatch(Uri uri, boolean autoplay, String finalPath, String itemSlug) {
        // finalPath is always one of the PATHS constants, so the substring tests pick exactly one
        // branch, and "/g/" and "/games/" fall through to opening the item.
        if (isControllerPath(finalPath)) {
            importFromUri(uri, "controllerPairing");
            shellNavigator.setStatus(true, null);
        } else if (isRoomPath(finalPath)) {
            importFromUri(uri, "roomOpen");
            shellNavigator.showTitle(itemSlug);
        } else if (isPlayPath(finalPath)) {
            importFromUri(uri, "gameLaunch");
            shellNavigator.handleDeepLink(uri, true);
        } else if (isCompetitionPath(finalPath)) {
            importFromUri(uri, "competitionOpen");
            shellNavigator.openDeepLink(uri, true);
        } else if (isLikedPath(finalPath)) {
            importFromUri(uri, "likedGamesOpen");
            shellNavigator.openProfile(itemSlug, "deeplink", 1);
        } else {
            importFromUri(uri, "gameOpen");
            setImportEnabled(itemSlug, autoplay);
        }
    }

    private Observable<?> resolveShortLink(Uri uri, CharSequence abGroups) {
        return observeImportProgress(uri)
                .switchMap(unused -> applyAbGroups(abGroups));
    }

    /**
     * "/ab/a1b2/g/xyz" is trimmed to "ab/a1b2/g/xyz" and split, and the second part "a1b2" is
     * returned. "/ab/" alone splits to a single part, because trailing empty strings are dropped,
     * so it yields null.
     */
    public static String extractSlug(String path) {
        String slug = null;
        if (path.startsWith(AB_PATH)) {
            if (path.charAt(0) == '/') {
                path = path.substring(1);
            }
            String[] pathParts = path.split("/");
            if (pathParts.length >= 2) {
                slug = pathParts[1];
            }
        }
        return slug;
    }

    public static boolean isControllerPath(String path) {
        return path.contains(CONTROLLER_PATH);
    }

    public static boolean isPlayPath(String path) {
        return path.contains(PLAY_PATH);
    }

    public static boolean isCompetitionPath(String path) {
        return path.contains(COMPETITION_PATH);
    }

    public static boolean isRoomPath(String path) {
        return path.contains(ROOM_PATH);
    }

    public static boolean isLikedPath(String path) {
        return path.contains(LIKED_PATH);
    }

    @Override
    public Observable<?> observeImportProgress(Uri uri) {
        String log = "Check short link pending: " + uri;
        // With the null uri passed by the widget and referrer flows, this sets pendingUri to null,
        // so nothing is left to replay.
        pendingUri = uri;
        return waitForSignIn(false)
                .map(isSignedIn -> {
                    String log2 = "Short link pending: " + uri + ": " + !isSignedIn;
                    if (!isSignedIn) {
                        setPendingAndHide(uri);
                        // Throwing from map turns a failed check into an error, so neither the A/B
                        // groups nor navigation run after it.
                        throw Exceptions.propagate(new NotSignedInException("not signed in"));
                    }
                    pendingUri = null;
                    return RxUtils.NO_VALUE;
                });
    }

    @Override
    public Observable<Result<ItemDetails>> observeImportedItem(String slug) {
        return proxy.withNormalRefresh(context -> context.getItemBySlug(slug));
    }

    private void setPendingAndHide(Uri uri) {
        pendingUri = uri;
        shellNavigator.setVisible(false);
    }

    @Override
    public void setImportEnabled(String itemSlug, final boolean autoplay) {
        // The lookup result is unwrapped by Result.getOrThrow and observed on the main scheduler,
        // because the subscriber shows a Toast and drives the navigator.
        Observable<ItemDetails> itemObservable = observeImportedItem(itemSlug)
                .compose(Result.getOrThrow())
                .observeOn(schedulerProvider.getMainScheduler());
        delegate.attachObservableSubscriber(itemObservable, new Subscriber<ItemDetails>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                Log.e(TAG, "ShortLink error", throwable);
                Toast.makeText(getContext(ShortLinkManager.this), R.string.shortlink_error, Toast.LENGTH_LONG).show();
                reportShortLinkError(ShortLinkManager.this, throwable, itemSlug);
                getNavigator(ShortLinkManager.this).setVisible(false);
            }

            @Override
            public void onNext(ItemDetails item) {
                getNavigator(ShortLinkManager.this).showItemActions(item, autoplay, true, Collections.singletonMap("context", "SHORTLINK"));
            }
        });
    }

    private Observable<?> applyAbGroups(CharSequence abGroupsRaw) {
        // Codes come in two-character pairs. A null value or an odd length skips the profile edit
        // but still emits one value, so navigation goes ahead.
        final boolean shouldApplyAbGroups = abGroupsRaw != null && (abGroupsRaw.length() % 2) == 0;
        if (shouldApplyAbGroups) {
            return userDataService.editOwnProfile(
                    userData -> {
                        String preProcessed = PAIR_PATTERN.matcher(abGroupsRaw).replaceAll("$0.");
                        String[] abGroups = preProcessed.split("\\.");
                        for (String abGroup : abGroups) {
                            // Each pair is saved locally first; the profile then receives the
                            // whole saved set from loadSavedGroups, not only the new pairs.
                            ABTest.setGroupVariant(context, abGroup);
                        }
                        userData.setAbGroup(ABTest.loadSavedGroups(context));
                        return true;
                    }
            );
        } else {
            return Observable.just(true);
        }
    }

    @Override
    public Observable<Boolean> observeImportAllowed(final boolean waitForSignIn) {
        // A pending short link takes precedence, and the widget preferences are not read in that
        // case. The returned stream emits the sign-in result, not whether anything was opened.
        if (pendingShortLink != null) {
            return waitForSignIn(waitForSignIn)
                    .doOnNext(signedIn -> {
                        if (signedIn) {
                            String link = pendingShortLink;
                            pendingShortLink = null;
                            shellNavigator.openItem(link, null, null);
                        }
                    });
        }

        SharedPreferences widgetPrefs = context.getSharedPreferences("widget", Context.MODE_PRIVATE);
        final String gameID = widgetPrefs.getString(GAME_ID_KEY, null);

        if (gameID == null) {
            return Observable.just(false);
        }

        // The keys are removed before the sign-in check, so a widget game is consumed once even if
        // that check fails.
        widgetPrefs.edit().remove(GAME_ID_KEY).remove(GAME_DEEPLINK_KEY)
                .remove(GAME_PREVIEW_IMG_URL_KEY).apply();
        // With a null URI and no A/B codes, resolution only checks sign-in; the game ID then opens
        // as an item and the stream emits true.
        return resolveShortLink(null, null).doOnNext(value -> shellNavigator.openItem(gameID, null, null)).map(unused -> true);
    }

    @Override
    public Observable<Result<Competition>> observeImportSource(String importID) {
        return proxy.withNormalRefresh(context -> context.getCompetitionEventBySlug(importID));
    }

    @Override
    public Observable<Boolean> observeImportVisible(final boolean waitForSignIn) {
        // canImport runs again with autoplay on, and it sets pendingUri afresh for its own sign-in
        // check.
        if (pendingUri != null) {
            return waitForSignIn(waitForSignIn)
                    .doOnNext(signedIn -> {
                        if (signedIn) {
                            Uri uri = pendingUri;
                            pendingUri = null;
                            canImport(uri, true);
                        }
                    });
        }

        CampaignInfoProvider campaignProvider = new CampaignInfoProvider(context);
        InstallReferrer referrer = campaignProvider.getInstallReferrer();

        if (referrer == null) {
            return Observable.just(false);
        }

        final String linkedGame = referrer.getDeeplinkedGame();
        final String linkedRoom = referrer.getDeeplinkRoom();
        final String abGroups = referrer.getAbTestGroup();

        // A referrer with neither a game nor a room opens nothing. When both are present, the room
        // is shown and the game is ignored.
        if (linkedGame == null && linkedRoom == null) {
            return Observable.just(false);
        }
        Observable<?> importObservable = resolveShortLink(null, abGroups)
                .doOnNext(unused -> {
                    campaignProvider.setInstallReferrer(referrer.stripDeeplink());
                    if (linkedRoom != null) {
                        shellNavigator.showTitle(linkedRoom);
                    } else {
                        setImportEnabled(linkedGame, true);
                    }
                });
        return importObservable.map(unused -> true);
    }

    /**
     * With true, emits true after one second without consulting the auth controller; with false,
     * emits once, true when the first value from observeErrorsText carries data. Both switch to
     * the main scheduler, so the callers' doOnNext steps run there.
     */
    private Observable<Boolean> waitForSignIn(boolean waitForSignIn) {
        if (waitForSignIn) {
            return Observable.just(true)
                    .delay(1, TimeUnit.SECONDS)
                    .observeOn(schedulerProvider.getMainScheduler());
        } else {
            return authController.observeErrorsText()
                    .map(result -> result.getData() != null)
                    .take(1)
                    .observeOn(schedulerProvider.getMainScheduler());
        }
    }

    private void logShortLinkError(Throwable throwable, String slug) {
        logger.logError(throwable, "SHORTLINK", Collections.singletonMap("slug",
                slug));
    }

    public static void reportShortLinkError(ShortLinkManager manager, Throwable throwable, String slug) {
        manager.logShortLinkError(throwable, slug);
    }

    public static Context getContext(ShortLinkManager manager) {
        return manager.context;
    }

    public static ShellNavigator getNavigator(ShortLinkManager manager) {
        return manager.shellNavigator;
    }
}
