/*
 * Stand-in for the app's own backend (its REST API under /, /stream-api/1/, /chat-api/1/ and
 * /client-api/1/, and its websockets), which can't be had here: an in-memory server on this
 * machine, built on OkHttp's MockWebServer and Gson. Not part of the app's class path.
 *
 * Run alone: scripts/backend.sh --data stubs/backend/sample.json --port 8080
 */
package backend;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The server: routes each request to the handler its area registered, over one in-memory store. */
public class Backend extends Dispatcher {

    /** A request's answer as the handler computed it: a JSON body, or an error. */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** An answer with an HTTP error status; the body is a JSON object with the message. */
    public static class HttpError extends RuntimeException {
        public final int status;

        public HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One request: its path parameters, query, JSON body and signed-in profile id. */
    public static class Call {
        public final RecordedRequest request;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> query = new HashMap<>();
        public final String body;
        public final String userId;

        Call(RecordedRequest request, String userId) {
            this.request = request;
            this.userId = userId;
            this.body = request.getBody().readUtf8();
            if (request.getRequestUrl() != null) {
                for (String name : request.getRequestUrl().queryParameterNames()) {
                    query.put(name, request.getRequestUrl().queryParameter(name));
                }
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        /** The JSON body as an object (empty where there is none or it isn't an object). */
        public JsonObject json() {
            try {
                JsonElement element = JsonParser.parseString(body);
                return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }

        /** A field of the body that must be there (400 otherwise). */
        public String required(String field) {
            JsonObject json = json();
            if (!json.has(field) || json.get(field).isJsonNull()) {
                throw new HttpError(400, "missing " + field);
            }
            return json.get(field).isJsonPrimitive() ? json.get(field).getAsString() : json.get(field).toString();
        }

        /** The signed-in profile's id (401 where the request carries no valid token). */
        public String user() {
            if (userId == null) {
                throw new HttpError(401, "not signed in");
            }
            return userId;
        }

        public int intQuery(String name, int otherwise) {
            try {
                return query.containsKey(name) ? Integer.parseInt(query.get(name)) : otherwise;
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(path);
            StringBuffer regex = new StringBuffer();
            while (m.find()) {
                names.add(m.group(1));
                m.appendReplacement(regex, "([^/]+)");
            }
            m.appendTail(regex);
            pattern = Pattern.compile("/?" + regex.toString().replaceAll("^/", "") + "/?");
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final Store store;
    private final List<Route> routes = new ArrayList<>();
    /** Open websockets by the profile id that opened them (null: not signed in). */
    private final Map<String, List<WebSocket>> sockets = new LinkedHashMap<>();
    private final List<SocketHandler> socketHandlers = new CopyOnWriteArrayList<>();

    /** Reads a text message that a client sent on a websocket. */
    public interface SocketHandler {
        void onMessage(String userId, WebSocket socket, JsonObject message);
    }

    public Backend(Store store) {
        this.store = store;
        // Each area of the API registers its routes here.
        CoreRoutes.register(this);
        CatalogRoutes.register(this);
        SocialRoutes.register(this);
        GameRoutes.register(this);
        PremiumRoutes.register(this);
    }

    public void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    public void onSocketMessage(SocketHandler handler) {
        socketHandlers.add(handler);
    }

    /** Sends a JSON message to every socket the profile has open. */
    public void push(String userId, Object message) {
        String text = GSON.toJson(message);
        List<WebSocket> open;
        synchronized (sockets) {
            open = new ArrayList<>(sockets.getOrDefault(userId, new ArrayList<>()));
        }
        for (WebSocket socket : open) {
            socket.send(text);
        }
    }

    // ---------------------------------------------------------------- tokens

    /** A JWT-like token: unsigned header, a payload with the profile id and an expiry the app checks. */
    public String tokenFor(String userId) {
        long expiry = System.currentTimeMillis() / 1000 + 24 * 3600;
        JsonObject payload = new JsonObject();
        payload.addProperty("sub", userId);
        payload.addProperty("exp", expiry);
        payload.addProperty("jti", store.newId());
        String token = "e30." + Base64.getUrlEncoder().withoutPadding()
                .encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8)) + ".sig";
        store.tokens.put(token, userId);
        return token;
    }

    /** The profile id a request's bearer token (or a token query parameter) was issued for, if valid. */
    public String userOf(RecordedRequest request) {
        String header = request.getHeader("Authorization");
        String token = header == null ? null : header.replaceFirst("(?i)^bearer\\s+", "").trim();
        if ((token == null || token.isEmpty()) && request.getRequestUrl() != null) {
            token = request.getRequestUrl().queryParameter("token");
        }
        return token == null ? null : store.tokens.get(token);
    }

    // ---------------------------------------------------------------- dispatch

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl() == null ? request.getPath() : request.getRequestUrl().encodedPath();
        String userId;
        synchronized (store) {
            userId = userOf(request);
        }
        if ("websocket".equalsIgnoreCase(request.getHeader("Upgrade"))) {
            return socket(userId);
        }
        int gate = store.versionGate();
        if (gate != 0) {
            return json(gate, error("this version of the app can't be served"));
        }
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (route.method.equals(request.getMethod()) && m.matches()) {
                Call call = new Call(request, userId);
                for (int i = 0; i < route.names.size(); i++) {
                    call.params.put(route.names.get(i), decode(m.group(i + 1)));
                }
                try {
                    Object answer;
                    synchronized (store) {
                        answer = route.handler.handle(call);
                    }
                    if (answer instanceof MockResponse) {
                        return (MockResponse) answer;
                    }
                    return json(200, answer == null ? new JsonObject() : answer);
                } catch (HttpError e) {
                    return json(e.status, error(e.getMessage()));
                } catch (Exception e) {
                    e.printStackTrace();
                    return json(500, error(String.valueOf(e)));
                }
            }
        }
        System.err.println("backend: no route for " + request.getMethod() + " " + request.getPath());
        return json(404, error("no route for " + request.getMethod() + " " + path));
    }

    private static String decode(String part) {
        try {
            return java.net.URLDecoder.decode(part, "UTF-8");
        } catch (Exception e) {
            return part;
        }
    }

    public static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        error.addProperty("error", message);
        return error;
    }

    public static MockResponse json(int status, Object body) {
        return new MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json")
                .setBody(body instanceof String ? (String) body : GSON.toJson(body));
    }

    private MockResponse socket(String userId) {
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                synchronized (sockets) {
                    sockets.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>()).add(webSocket);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                JsonObject message;
                try {
                    message = JsonParser.parseString(text).getAsJsonObject();
                } catch (RuntimeException e) {
                    return;
                }
                synchronized (store) {
                    for (SocketHandler handler : socketHandlers) {
                        handler.onMessage(userId, webSocket, message);
                    }
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                forget(webSocket);
                webSocket.close(code, null);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                forget(webSocket);
            }

            private void forget(WebSocket webSocket) {
                synchronized (sockets) {
                    List<WebSocket> open = sockets.get(userId);
                    if (open != null) {
                        open.remove(webSocket);
                    }
                }
            }
        });
    }

    // ---------------------------------------------------------------- main

    public static void main(String[] args) throws Exception {
        String data = null;
        int port = 8080;
        for (int i = 0; i < args.length - 1; i++) {
            if (args[i].equals("--data")) {
                data = args[++i];
            } else if (args[i].equals("--port")) {
                port = Integer.parseInt(args[++i]);
            }
        }
        Store store = new Store(data == null ? new JsonObject()
                : JsonParser.parseString(new String(Files.readAllBytes(Paths.get(data)), StandardCharsets.UTF_8)).getAsJsonObject());
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Backend(store));
        server.start(InetAddress.getByName("127.0.0.1"), port);
        System.out.println("backend: listening on 127.0.0.1:" + port + (data == null ? "" : " with " + data));
        Thread.currentThread().join();
    }
}
