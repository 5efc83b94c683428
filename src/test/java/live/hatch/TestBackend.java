package live.hatch;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import rx.Observable;
import rx.functions.Func1;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.util.DeviceInfo;
import live.hatch.activity.MainActivity;
import live.hatch.activity.tv.RecommendationDetailsActivity;
import live.hatch.data.item.ItemDetails;
import live.hatch.service.impl.authentication.AuthenticationService;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's REST backend for a test, on the port the endpoint settings name on this machine
 * (res/values/strings.xml, config_*_endpoint_*). Each "METHOD /path" answers the JSON given; any
 * other request gets 404.
 */
public class TestBackend extends Dispatcher {
    public static final int PORT = 8080;

    public final MockWebServer server = new MockWebServer();
    public final Map<String, String> answers = new ConcurrentHashMap<>();

    public TestBackend start() throws IOException {
        server.setDispatcher(this);
        server.start(PORT);
        return this;
    }

    public TestBackend answer(String methodAndPath, String json) {
        answers.put(methodAndPath, json);
        return this;
    }

    /** What the main screen asks for as it opens for Ann (rooms left to the test). */
    public TestBackend answerMainScreen() {
        return answer("GET /profiles/my", "{\"_id\":\"u1\",\"name\":\"Ann\"}")
                .answer("POST /configs", "{}")
                .answer("GET /profile-groups/my", "{}")
                .answer("GET /client/subscriptions/available", "[]")
                .answer("GET /profiles/my/relations", "{}")
                .answer("GET /profiles/my/notifications/count", "{}")
                .answer("GET /lists/my-games", "{\"items\":[]}");
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath();
        int query = path.indexOf('?');
        String json = answers.get(request.getMethod() + " " + (query < 0 ? path : path.substring(0, query)));
        return json == null ? new MockResponse().setResponseCode(404)
                : new MockResponse().setHeader("Content-Type", "application/json").setBody(json);
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /** The first request whose line ("POST /path HTTP/1.1") starts so, the app idled meanwhile; null after 5 s. */
    public RecordedRequest request(String start) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            RecordedRequest request = server.takeRequest(50, TimeUnit.MILLISECONDS);
            if (request != null && request.getRequestLine().startsWith(start)) {
                return request;
            }
        }
        return null;
    }

    /** The first item or the error; the main looper runs while waiting. */
    public static Object await(Observable<?> observable) throws InterruptedException {
        AtomicReference<Object> out = new AtomicReference<>();
        observable.take(1).subscribe(out::set, out::set);
        for (int i = 0; i < 100 && out.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return out.get();
    }

    /** The activity's fragment of the type once ready holds for it, looked for up to tries times 20 ms while the main looper runs; the last one found, or null. */
    public static <T extends Fragment> T awaitFragment(FragmentActivity activity, Class<T> type, int tries, Func1<T, Boolean> ready)
            throws InterruptedException {
        T found = null;
        for (int i = 0; i < tries && (found == null || !ready.call(found)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment)) found = type.cast(fragment);
            }
            Thread.sleep(20);
        }
        return found;
    }

    /** A user signed in on an earlier run: the app keeps the token (a JWT that expires in 2100). */
    public static void signIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences(AuthenticationService.AUTH_STORE_NAME, 0).edit()
                .putBoolean(AuthenticationService.SIGNED_IN_KEY, true)
                .putString(AuthenticationService.AUTH_TOKEN_KEY, "e30.eyJleHAiOjQxMDI0NDQ4MDB9.sig").commit();
    }

    /** The device is a TV: UI mode television, with the app's cached TV check cleared so it reads the mode again. */
    public static void useTv() {
        shadowOf((UiModeManager) RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        DeviceInfo.IS_TV_MODE.value = null;
    }

    /** The main looper runs on for 100 ms, then the test waits 50 ms for the app's other threads. */
    public static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(50);
    }

    /** Home, opened once the app holds a session, its privacy notice accepted, starts the game as its Play does. */
    public static MainActivity playFromHome(String gameJson) throws InterruptedException {
        HatchApplication app = (HatchApplication) RuntimeEnvironment.getApplication();
        app.getAuthenticationService().observeRefresh().timeout(5, TimeUnit.SECONDS).toBlocking().first();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, MainActivity.createMainIntent(app)).setup().get();
        idle();
        home.findViewById(R.id.page_privacy_policy_notice_accept).performClick();
        ItemDetails item = app.getNetworkService().getGson().fromJson(gameJson, ItemDetails.class);
        app.getSyncService().observeLobbyLaunch(item, item, null, null, null).subscribe();
        return home;
    }

    /** The item's details page (the TV's), opened with the item and version as the app opens it. */
    public static RecommendationDetailsActivity openDetails(String itemId, String versionId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendationDetailsActivity.class)
                .putExtra(RecommendationDetailsActivity.ITEM_ID_EXTRA, itemId)
                .putExtra(RecommendationDetailsActivity.ITEM_VERSION_ID_EXTRA, versionId);
        return Robolectric.buildActivity(RecommendationDetailsActivity.class, intent).setup().get();
    }
}
