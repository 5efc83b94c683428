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
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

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
        /** The body as sent (a multipart upload's file bytes survive here). */
        public final byte[] bytes;
        public final String userId;

        Call(RecordedRequest request, String userId) {
            this.request = request;
            this.userId = userId;
            this.bytes = request.getBody().readByteArray();
            this.body = new String(bytes, StandardCharsets.UTF_8);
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

        /** The parts of a multipart body by form name: their headers' content type and bytes. */
        public Map<String, Part> parts() {
            Map<String, Part> parts = new LinkedHashMap<>();
            String type = request.getHeader("Content-Type");
            Matcher boundary = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (boundary == null || !boundary.find()) {
                return parts;
            }
            // ISO-8859-1 maps each byte to one char, so offsets in the text are offsets in the bytes.
            String text = new String(bytes, StandardCharsets.ISO_8859_1);
            for (String chunk : text.split("--" + Pattern.quote(boundary.group(1)))) {
                int split = chunk.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String headers = chunk.substring(0, split);
                String content = chunk.substring(split + 4).replaceFirst("\r\n$", "");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                Matcher contentType = Pattern.compile("(?i)content-type:\\s*([^\r\n]+)").matcher(headers);
                if (name.find()) {
                    parts.put(name.group(1), new Part(contentType.find() ? contentType.group(1).trim() : "application/octet-stream",
                            content.getBytes(StandardCharsets.ISO_8859_1)));
                }
            }
            return parts;
        }

        public int intQuery(String name, int otherwise) {
            try {
                return query.containsKey(name) ? Integer.parseInt(query.get(name)) : otherwise;
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }
    }

    /** One part of a multipart body. */
    public static class Part {
        public final String contentType;
        public final byte[] bytes;

        Part(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }

        public String text() {
            return new String(bytes, StandardCharsets.UTF_8);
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

    /** Sends a JSON message as it is to every socket the profile has open (general and playroom socket alike). */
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

    /**
     * Sends an event in the envelope the app's sockets read (app/socket/SocketMessage with
     * MessageTypeAdapter): {"type": "chat:message:created", "data": {...}}.
     */
    public void send(String userId, String type, Object data) {
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        message.add("data", GSON.toJsonTree(data));
        push(userId, message);
    }

    // ---------------------------------------------------------------- helpers for the areas

    /** Now as the app's dates read it (ZonedDateTimeConverter: epoch milliseconds). */
    public static long now() {
        return System.currentTimeMillis();
    }

    /** A field's value as a string (an object or array as its JSON), null where there is none. */
    public static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? null
                : o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : o.get(key).toString();
    }

    /** An item as a reference names it (ReferencedItem): one art image where the item lists several. */
    public static JsonObject oneArt(JsonObject item) {
        JsonElement art = item.remove("art");
        if (art != null && art.isJsonArray() && art.getAsJsonArray().size() > 0) {
            item.add("art", art.getAsJsonArray().get(0));
        }
        return item;
    }

    public static <T> T first(List<T> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    /** A page of the list under "results" (see page below). */
    public static JsonObject page(Call call, List<? extends JsonElement> all) {
        return page(all, call, "results");
    }

    /** The string values of an array field ("friends", "follows", ...), empty where there is none. */
    public static List<String> ids(JsonObject object, String field) {
        List<String> out = new ArrayList<>();
        if (object != null && object.has(field) && object.get(field).isJsonArray()) {
            for (JsonElement element : object.getAsJsonArray(field)) {
                out.add(element.getAsString());
            }
        }
        return out;
    }

    /** Adds (true) or removes (false) a value of an array field; answers whether it changed. */
    public static boolean mark(JsonObject object, String field, String id, boolean on) {
        if (!object.has(field) || !object.get(field).isJsonArray()) {
            object.add(field, new JsonArray());
        }
        JsonArray array = object.getAsJsonArray(field);
        JsonPrimitive value = new JsonPrimitive(id);
        if (on == array.contains(value)) {
            return false;
        }
        if (on) {
            array.add(value);
        } else {
            array.remove(value);
        }
        return true;
    }

    /** Profile fields only their owner sees (profiles/my), and the server's own bookkeeping. */
    private static final String[] PRIVATE_FIELDS = {"email", "gender", "birthYear", "invitations", "msisdns", "phoneNumber",
            "abGroup", "subscriptions", "deviceId", "inhouse", "usedFreeTrial", "subscriptionState", "providers",
            "billingPlatforms", "parentProfile", "allAuthMethodsDeprecated", "dailyFreeTrialEndedAt"};
    private static final String[] SERVER_FIELDS = {"credentials", "credentialEmails", "friends", "follows", "seenFriends", "seenFollowers",
            "seenFollows", "deactivated", "myGames"};

    /**
     * A profile as another user sees it (app's UserProfile): name, avatar, counts (socialStats) and
     * the viewer's relation to it (relationStats). Relations are kept on the profiles themselves:
     * "friends" (ids, both sides) and "follows" (ids this profile follows); followers are the
     * profiles whose "follows" hold it. 404 for an unknown id.
     */
    public JsonObject publicProfile(String id, String viewerId) {
        JsonObject stored = store.find("profiles", id);
        JsonObject out = stored.deepCopy();
        for (String field : PRIVATE_FIELDS) {
            out.remove(field);
        }
        for (String field : SERVER_FIELDS) {
            out.remove(field);
        }
        out.add("socialStats", socialStats(id));
        JsonObject viewer = store.get("profiles", viewerId);
        if (viewer != null && !viewerId.equals(id)) {
            JsonObject relation = new JsonObject();
            relation.addProperty("friend", ids(viewer, "friends").contains(id));
            relation.addProperty("following", ids(viewer, "follows").contains(id));
            relation.addProperty("followedBy", ids(stored, "follows").contains(viewerId));
            relation.addProperty("newFriend", false);
            relation.addProperty("newFollowing", false);
            relation.addProperty("newFollowedBy", false);
            out.add("relationStats", relation);
        }
        return out;
    }

    /** The signed-in user's own profile (app's OwnProfile): the public one with the private fields. */
    public JsonObject ownProfile(String id) {
        JsonObject stored = store.find("profiles", id);
        JsonObject out = publicProfile(id, null);
        for (String field : PRIVATE_FIELDS) {
            if (stored.has(field)) {
                out.add(field, stored.get(field).deepCopy());
            }
        }
        List<String> providers = new ArrayList<>();
        if (stored.has("credentials")) {
            providers.addAll(stored.getAsJsonObject("credentials").keySet());
        }
        out.add("providers", GSON.toJsonTree(providers));
        if (!out.has("anonymous")) {
            out.addProperty("anonymous", false);
        }
        return out;
    }

    /** The ids of the profiles that follow this one. */
    public List<String> followersOf(String id) {
        List<String> out = new ArrayList<>();
        for (JsonObject profile : store.all("profiles")) {
            if (ids(profile, "follows").contains(id)) {
                out.add(profile.get("_id").getAsString());
            }
        }
        return out;
    }

    /** Counts of a profile's friends, follows and followers; "new" ones are those not yet in its seen lists. */
    public JsonObject socialStats(String id) {
        JsonObject profile = store.find("profiles", id);
        List<String> friends = ids(profile, "friends");
        List<String> follows = ids(profile, "follows");
        List<String> followers = followersOf(id);
        JsonObject stats = new JsonObject();
        stats.addProperty("friends", friends.size());
        stats.addProperty("follows", follows.size());
        stats.addProperty("followers", followers.size());
        friends.removeAll(ids(profile, "seenFriends"));
        follows.removeAll(ids(profile, "seenFollows"));
        followers.removeAll(ids(profile, "seenFollowers"));
        stats.addProperty("newFriends", friends.size());
        stats.addProperty("newFollows", follows.size());
        stats.addProperty("newFollowers", followers.size());
        return stats;
    }

    /**
     * One page of a list: {key: [skip, skip + limit), "metadata": {...}} from the call's skip and
     * limit queries (defaults 0 and 20). The metadata carries both the plain paging fields
     * (skip, limit, hasMore, totalCount) and the tail-paged ones the feed-like lists read
     * (useTail true, hasMoreTail false at the end), so the app stops asking.
     */
    public static JsonObject page(List<? extends JsonElement> all, Call call, String key) {
        int skip = Math.max(0, call.intQuery("skip", call.intQuery("skipTail", 0)));
        int limit = Math.max(0, call.intQuery("limit", 20));
        JsonArray results = new JsonArray();
        for (int i = skip; i < Math.min(all.size(), skip + limit); i++) {
            results.add(all.get(i));
        }
        boolean more = skip + limit < all.size();
        JsonObject metadata = new JsonObject();
        metadata.addProperty("skip", skip);
        metadata.addProperty("limit", limit);
        metadata.addProperty("hasMore", more);
        metadata.addProperty("totalCount", all.size());
        metadata.addProperty("useTail", true);
        metadata.addProperty("skipTail", skip);
        metadata.addProperty("hasMoreTail", more);
        metadata.addProperty("skipGlobal", 0);
        metadata.addProperty("skipPersonal", 0);
        metadata.addProperty("hasMoreGlobal", false);
        metadata.addProperty("hasMorePersonal", false);
        metadata.addProperty("countGlobal", 0);
        metadata.addProperty("countPersonal", 0);
        JsonObject out = new JsonObject();
        out.add(key, results);
        out.add("metadata", metadata);
        return out;
    }

    /**
     * Makes a notification in a user's profiles/my/notifications ("notifications" collection:
     * the given fields of the app's Notification, e.g. source, action, target, plus "owner",
     * "state": "NEW" and "createdAt"), counted by notifications/count until resolved. The app
     * learns of new ones by asking for the count and through its push service (Firebase, no
     * socket event), so nothing is sent on the sockets.
     */
    public JsonObject notify(String userId, JsonObject notification) {
        notification.addProperty("owner", userId);
        notification.addProperty("state", "NEW");
        notification.addProperty("createdAt", now());
        return store.put("notifications", notification);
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

    /** Answers a request, and logs it with the answer's status (standard output: the run's backend log). */
    @Override
    public MockResponse dispatch(RecordedRequest request) {
        MockResponse response = answer(request);
        System.out.println(request.getMethod() + " " + request.getPath() + " -> " + response.getStatus().replaceFirst("^HTTP/1.1 ", ""));
        return response;
    }

    private MockResponse answer(RecordedRequest request) {
        String path = request.getRequestUrl() == null ? request.getPath() : request.getRequestUrl().encodedPath();
        String userId;
        synchronized (store) {
            userId = userOf(request);
        }
        if ("websocket".equalsIgnoreCase(request.getHeader("Upgrade"))) {
            // The app's sockets (general and playroom, both at "ws") sign in with ?token=; a 401
            // makes them ask for a fresh token.
            return userId == null ? json(401, error("not signed in")) : socket(userId);
        }
        int gate;
        synchronized (store) {
            gate = store.versionGate(request.getHeader("X-Hatch-Version"));
        }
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
