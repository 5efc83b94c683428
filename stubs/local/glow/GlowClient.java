// Stand-in for the native streaming client libglowclient (not served here; GameView's native
// methods and the library loads call into this class instead). No game server is reached: a
// started client reports its session when its view resumes (this device, connected, then the
// players the backend's session names) and again whenever those players change, tells the
// backend that play started when it first connects, takes touch and key input as activity, and
// GameRenderer draws a plain frame in the tint colour.
package local.glow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public final class GlowClient {
    static final int STATE_CONNECTED = 7;

    static volatile ClientConfig config;
    static volatile long connectedAt;
    static volatile int fps;
    static volatile int ctrlMessage;
    static volatile float[] tint = {0f, 0f, 0f, 1f};
    static volatile long lastInput = System.currentTimeMillis();
    static volatile GameView.ShowKeyboardCallback keyboardCallback;
    static volatile Surface recordingSurface;
    static volatile long recordingBase;
    static volatile long recordingStart;
    static volatile String reportedPlayers;

    private GlowClient() {
    }

    public static void load() {
    }

    static void start(ClientConfig clientConfig) {
        config = clientConfig;
        lastInput = System.currentTimeMillis();
    }

    public static void nativeDestroy() {
        config = null;
        connectedAt = 0;
        fps = 0;
    }

    public static void nativePause() {
    }

    public static void nativeResume() {
        ClientConfig current = config;
        if (current == null) {
            return;
        }
        if (connectedAt == 0) {
            connectedAt = System.currentTimeMillis();
            reportPlay(current);
            watchPlayers(current);
        }
        ClientInfo.ClientListListener listener = ClientInfo.getClientListListener();
        if (listener != null) {
            listener.onClientListUpdated(Collections.singletonList(new ClientInfo(current.client, 0, true, true)));
            listener.onPausedChanged(false);
            listener.onConnectedChanged(STATE_CONNECTED);
            reportPlayers(current, listener);
        }
    }

    /** The game sessions of the backend that started the session (under the app's endpoint). */
    static String sessionsUrl(ClientConfig current) {
        Context context = current.context;
        int endpoint = context.getResources().getIdentifier("config_endpoint_production", "string", context.getPackageName());
        return context.getString(endpoint) + "stream-api/1/game-sessions/";
    }

    /**
     * Play starts once the client first connects: the backend that started the session is told so
     * (its game-sessions/play with the session's id), as the game server tells it of a connected
     * client; a session no client connected to counts as never played.
     */
    static void reportPlay(ClientConfig current) {
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(sessionsUrl(current) + "play").openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(new JSONObject().put("sessionId", current.session).toString().getBytes(StandardCharsets.UTF_8));
                }
                connection.getResponseCode();
                connection.disconnect();
            } catch (IOException | JSONException e) {
                // no backend to tell
            }
        }).start();
    }

    /**
     * The game server tells a connected client when a player joins or leaves: here the session is
     * read again every 2 s while the client runs, and a changed player list is reported to the
     * listener set then (the game's, or the one that keeps it while the game is paused).
     */
    static void watchPlayers(ClientConfig current) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (config == current) {
                reportPlayers(current, null);
                watchPlayers(current);
            }
        }, 2000);
    }

    /**
     * The session's players as the backend that started it names them (its game-sessions/{id}
     * under the app's endpoint), each a client with input, the first the host; reported on the
     * main thread. Where the backend has no such session, this device stays the only client.
     * Without a listener (a re-read), only a list that changed is reported.
     */
    static void reportPlayers(ClientConfig current, ClientInfo.ClientListListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try (Scanner in = new Scanner(new URL(sessionsUrl(current) + current.session).openStream(), "UTF-8")) {
                JSONArray players = new JSONObject(in.useDelimiter("\\A").next()).getJSONArray("players");
                List<ClientInfo> clients = new ArrayList<>();
                for (int i = 0; i < players.length(); i++) {
                    clients.add(new ClientInfo(players.getString(i), 0, i == 0, true));
                }
                String ids = players.toString();
                main.post(() -> {
                    ClientInfo.ClientListListener target = listener != null ? listener : ClientInfo.getClientListListener();
                    if (config == current && target != null && (listener != null || !ids.equals(reportedPlayers))) {
                        reportedPlayers = ids;
                        target.onClientListUpdated(clients);
                    }
                });
            } catch (IOException | JSONException e) {
                // no such session on the backend: this device alone
            }
        }).start();
    }

    public static void nativeToggleMeasurementOverlay() {
    }

    public static void nativeRecordingInit(Surface surface) {
        recordingSurface = surface;
    }

    public static void nativeRecordingDestroy() {
        recordingSurface = null;
        recordingStart = 0;
    }

    public static void nativeRecordingStart(long idleTimeMs) {
        recordingBase = idleTimeMs;
        recordingStart = System.currentTimeMillis();
        drawRecordingFrame();
    }

    public static long nativeRecordingStop() {
        long start = recordingStart;
        recordingStart = 0;
        return start == 0 ? recordingBase : recordingBase + System.currentTimeMillis() - start;
    }

    static void drawRecordingFrame() {
        Surface surface = recordingSurface;
        if (surface == null || recordingStart == 0) {
            return;
        }
        try {
            Canvas canvas = surface.lockHardwareCanvas();
            float[] c = tint;
            canvas.drawColor(Color.argb(1f, c[0], c[1], c[2]));
            surface.unlockCanvasAndPost(canvas);
        } catch (RuntimeException e) {
            // a released encoder surface takes no frame
        }
    }

    public static void nativeTouch(int action, float x, float y, int index) {
        lastInput = System.currentTimeMillis();
    }

    public static void nativeKey(int action, int key, int modifier, int repeatCount) {
        lastInput = System.currentTimeMillis();
    }

    public static void onBackPressed() {
        lastInput = System.currentTimeMillis();
    }

    public static void resetInputIdle() {
        lastInput = System.currentTimeMillis();
    }

    public static void sendKeyboardStringToServer(String text) {
        lastInput = System.currentTimeMillis();
    }

    public static void setShowKeyboardCallback(GameView.ShowKeyboardCallback callback) {
        keyboardCallback = callback;
    }

    public static void setBlurRadius(float radius) {
    }

    public static void setLivePostprocessing(boolean live) {
    }

    public static void setScalingAmount(float scaling) {
    }

    public static void setScalingZoom(float zoom) {
    }

    public static void setTintColor(float r, float g, float b, float a) {
        tint = new float[]{r, g, b, a};
    }

    public static int getServerWidth() {
        ClientConfig current = config;
        return current == null ? 0 : current.viewportWidth;
    }

    public static int getServerHeight() {
        ClientConfig current = config;
        return current == null ? 0 : current.viewportHeight;
    }

    public static int getInputIdleMS() {
        return (int) (System.currentTimeMillis() - lastInput);
    }

    /** A game intent is a URI: its host names the intent and its query holds the parameters. */
    public static String nativeDecodeIntent(String uri, Map<String, String> output) {
        Uri parsed = Uri.parse(uri);
        if (parsed.isHierarchical()) {
            for (String name : parsed.getQueryParameterNames()) {
                output.put(name, parsed.getQueryParameter(name));
            }
        }
        return parsed.getHost();
    }

    public static void sendIapResponse(String response) {
    }
}
