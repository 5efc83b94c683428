/*
 * Stand-in for the app's own backend (see Backend.java): sign-in and tokens (auth/*), the own
 * profile (profiles/my/*), other profiles by id, configs and the small client calls (country
 * codes, apk check, tracking, assets, link and Twilio tokens, data-center latency), and uploaded
 * files (served at files/{id}); the pages the app links to (pages/{id}, the data file's "pages").
 *
 * Sign-in keeps, on each profile, "credentials": {provider: key} (PHONENUMBER: the number,
 * GOOGLE/AMAZON: the account's token, RETAIL, TESTING, COMPETITION_PLAYER, DOCOMO) and, in
 * "credentialEmails": {provider: e-mail}, the e-mail of the Google account they were made with. A phone,
 * Google, Amazon or docomo sign-in with no profile answers 404 with an activationToken, which
 * POST profiles (sign-up) takes to create the profile; anonymous, retail, testing-token and
 * competition-player sign-ins create one at once.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/** Routes of the core area; see Backend.route. */
final class CoreRoutes {
    /** The sign-in body's credential fields, by the provider name the profile's credentials use. */
    private static final String[][] CREDENTIALS = {
            {"phoneNumber", "PHONENUMBER"}, {"googleToken", "GOOGLE"}, {"amazonToken", "AMAZON"},
            {"retailToken", "RETAIL"}, {"testingToken", "TESTING"}, {"competitionPlayerId", "COMPETITION_PLAYER"},
            {"code", "DOCOMO"}};
    /** Providers whose first sign-in goes through sign-up (404 with an activation token). */
    private static final List<String> SIGN_UP_PROVIDERS = List.of("PHONENUMBER", "GOOGLE", "AMAZON", "DOCOMO");
    /** Profile fields the owner may change with PUT profiles/my. */
    private static final String[] EDITABLE = {"name", "email", "gender", "birthYear", "countryCode", "settings", "phoneNumber"};

    private CoreRoutes() {
    }

    static void register(Backend b) {
        Store s = b.store;
        // Sign-up in progress: activation token -> {provider, key}; verification token -> phone number.
        Map<String, String[]> activations = new LinkedHashMap<>();
        Map<String, String> verifications = new LinkedHashMap<>();

        // ------------------------------------------------------------ auth

        b.route("POST", "auth/token", call -> signIn(b, call, activations, verifications));
        b.route("POST", "auth/refresh", call -> signIn(b, call, activations, verifications));
        b.route("POST", "auth/daccount/callback", call -> signIn(b, call, activations, verifications));
        b.route("POST", "auth/daccount-dev/callback", call -> signIn(b, call, activations, verifications));
        // docomo's OAuth login: the backend answers with docomo's redirect, which comes back to the app's
        // callback (link.hatch.live) with a code for the callback above, naming the docomo account: the one
        // of the ID service stand-in's one-time password ("<docomo id>.<digits>", SSO); without one (docomo's
        // login page isn't stood in) each login is a new docomo account.
        for (String login : new String[] {"auth/daccount", "auth/daccount-dev"}) {
            b.route("GET", login, call -> new MockResponse().setResponseCode(302)
                    .setHeader("Location", "https://link.hatch.live/daccount?code=" + (call.query.containsKey("authotp")
                            ? call.query.get("authotp").split("\\.")[0] : s.newId())));
        }

        b.route("POST", "auth/logout", call -> {
            String token = bearer(call);
            String user = token == null ? null : s.tokens.remove(token);
            if (user == null) {
                throw new Backend.HttpError(401, "not signed in");
            }
            return new JsonObject();
        });

        b.route("GET", "auth/methods", call -> {
            JsonArray methods = new JsonArray();
            JsonObject profile = s.find("profiles", call.user());
            JsonObject credentials = credentials(profile);
            JsonObject emails = profile.getAsJsonObject("credentialEmails");
            for (String provider : credentials.keySet()) {
                // The app's Provider enum names these; the others have no entry to show.
                if (List.of("PHONENUMBER", "GOOGLE", "DOCOMO", "RETAIL", "TESTING").contains(provider)) {
                    JsonObject method = new JsonObject();
                    method.addProperty("provider", provider);
                    method.addProperty("displayId", provider.equals("PHONENUMBER") ? credentials.get(provider).getAsString()
                            : emails != null && emails.has(provider) ? emails.get(provider).getAsString() : provider.toLowerCase(Locale.ROOT));
                    methods.add(method);
                }
            }
            JsonObject out = new JsonObject();
            out.add("authMethods", methods);
            return out;
        });

        b.route("DELETE", "auth/methods/{provider}", call -> {
            JsonObject credentials = credentials(s.find("profiles", call.user()));
            String provider = call.param("provider").toUpperCase(Locale.ROOT);
            if (!credentials.has(provider)) {
                throw new Backend.HttpError(404, "no sign-in method " + provider);
            }
            credentials.remove(provider);
            return new JsonObject();
        });

        // ------------------------------------------------------------ profiles

        b.route("POST", "profiles", call -> createProfile(b, call, activations, verifications));

        b.route("GET", "profiles/my", call -> b.ownProfile(call.user()));

        b.route("PUT", "profiles/my", call -> {
            JsonObject profile = s.find("profiles", call.user());
            JsonObject sent = call.json();
            for (String field : EDITABLE) {
                if (sent.has(field)) {
                    profile.add(field, sent.get(field).deepCopy());
                }
            }
            return b.ownProfile(call.user());
        });

        b.route("DELETE", "profiles/my", call -> {
            String id = call.user();
            s.remove("profiles", id);
            forget(s, id);
            for (JsonObject other : s.all("profiles")) {
                Backend.mark(other, "friends", id, false);
                Backend.mark(other, "follows", id, false);
            }
            return new JsonObject();
        });

        b.route("POST", "profiles/my/deactivate", call -> {
            String id = call.user();
            s.find("profiles", id).addProperty("deactivated", true);
            forget(s, id);
            return new JsonObject();
        });

        b.route("POST", "profiles/my/ping", call -> {
            s.find("profiles", call.user()).addProperty("activeAt", Backend.now());
            return new JsonObject();
        });

        b.route("POST", "profiles/my/set-avatar", call -> {
            JsonObject profile = s.find("profiles", call.user());
            JsonObject avatar = s.find("avatars", call.required("avatar"));
            profile.add("avatar", reference(avatar));
            return b.ownProfile(call.user());
        });

        b.route("POST", "profiles/my/avatar", call -> upload(b, call, "avatar"));
        b.route("POST", "profiles/my/background-image", call -> upload(b, call, "backgroundImage"));

        b.route("DELETE", "profiles/my/avatar", call -> {
            s.find("profiles", call.user()).remove("avatar");
            return new JsonObject();
        });

        b.route("DELETE", "profiles/my/background-image", call -> {
            s.find("profiles", call.user()).remove("backgroundImage");
            return new JsonObject();
        });

        b.route("GET", "profiles/my/twilio-token", call -> {
            JsonObject out = new JsonObject();
            out.addProperty("token", b.tokenFor(call.user()));
            return out;
        });

        b.route("GET", "profiles/{id}/link-token", call -> {
            String id = call.param("id");
            if (!id.equals(call.user()) && !id.equals("my")) {
                throw new Backend.HttpError(403, "a link token is only given for one's own profile");
            }
            JsonObject token = new JsonObject();
            token.addProperty("token", s.newId());
            token.addProperty("profileId", call.user());
            s.put("linkTokens", token.deepCopy());
            token.remove("profileId");
            return token;
        });

        b.route("GET", "profiles/{id}", call -> b.publicProfile(call.param("id"), call.userId));

        // ------------------------------------------------------------ configs and client calls

        b.route("POST", "configs", call -> {
            JsonObject configs = s.settings.has("configs") ? s.settings.getAsJsonObject("configs").deepCopy() : new JsonObject();
            // Read without a check by the app (GameRuleTracker, sign-in options).
            for (String list : new String[] {"review", "premiumFlow", "priorityAuths", "otherAuths"}) {
                if (!configs.has(list)) {
                    configs.add(list, new JsonArray());
                }
            }
            return configs;
        });

        b.route("GET", "country-codes/whitelist", call -> {
            JsonObject out = new JsonObject();
            out.add("countries", s.settings.has("countries") ? s.settings.get("countries").deepCopy() : new JsonArray());
            return out;
        });

        b.route("POST", "apk/check", call -> {
            int version = call.json().has("version") ? call.json().get("version").getAsInt() : 0;
            int latest = s.settings.has("latestAppVersion") ? s.settings.get("latestAppVersion").getAsInt() : version;
            JsonObject out = new JsonObject();
            out.addProperty("upToDate", version >= latest);
            out.addProperty("details", version >= latest ? "up to date" : "version " + latest + " is available");
            return out;
        });

        b.route("POST", "tracking", call -> track(s, call, null));
        b.route("POST", "public/tracking", call -> track(s, call, call.request.getHeader("x-hatch-campaign")));

        b.route("GET", "stream-api/1/client/data-centers/latency", call -> {
            JsonObject out = new JsonObject();
            out.add("dataCenters", s.settings.has("dataCenters") ? s.settings.get("dataCenters").deepCopy() : new JsonArray());
            return out;
        });

        b.route("POST", "stream-api/1/client/data-centers/latency", call -> {
            JsonObject latency = new JsonObject();
            latency.addProperty("_id", call.user());
            latency.add("dataCenters", com.google.gson.JsonParser.parseString(call.body.isEmpty() ? "[]" : call.body));
            s.put("latencies", latency);
            return new JsonObject();
        });

        // Competition assets: an upload is kept as a file; add/remove attach it to its parent or not.
        b.route("POST", "assets", call -> {
            call.user();
            Map<String, Backend.Part> parts = call.parts();
            Backend.Part file = file(parts);
            JsonObject asset = reference(saveFile(b, call, file));
            for (String field : new String[] {"type", "locale", "parent", "parentId"}) {
                if (parts.containsKey(field)) {
                    asset.addProperty(field, parts.get(field).text());
                }
            }
            asset.addProperty("mediaType", file.contentType.startsWith("video") ? "VIDEO" : "IMAGE");
            asset.addProperty("size", file.bytes.length);
            s.put("assets", asset);
            return asset;
        });

        b.route("POST", "assets/add", call -> attach(s, call, true));
        b.route("POST", "assets/remove", call -> attach(s, call, false));

        // Pages the app links to (terms, privacy policy): the data file's "pages" ({_id, title, body}) as HTML.
        b.route("GET", "pages/{id}", call -> {
            JsonObject page = s.find("pages", call.param("id"));
            String title = page.has("title") ? page.get("title").getAsString() : call.param("id");
            String body = page.has("body") ? page.get("body").getAsString() : "";
            return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                    .setBody("<html><body><h1>" + title + "</h1><p>" + body + "</p></body></html>");
        });

        b.route("GET", "files/{id}", call -> {
            Object[] file = s.files.get(call.param("id"));
            if (file == null) {
                throw new Backend.HttpError(404, "file " + call.param("id") + " not found");
            }
            return new MockResponse().setHeader("Content-Type", file[0]).setBody(new Buffer().write((byte[]) file[1]));
        });
    }

    // ---------------------------------------------------------------- sign-in

    /** auth/token (and auth/refresh, the docomo callbacks): signs in by the credential the body carries. */
    private static Object signIn(Backend b, Backend.Call call, Map<String, String[]> activations, Map<String, String> verifications) {
        Store s = b.store;
        JsonObject body = call.json();
        if (has(body, "refreshToken")) {
            String id = s.refreshTokens.get(body.get("refreshToken").getAsString());
            if (id == null || s.get("profiles", id) == null) {
                throw new Backend.HttpError(401, "unknown refresh token");
            }
            return answer(b, s.get("profiles", id), body.get("refreshToken").getAsString());
        }
        if (has(body, "anonymous") && body.get("anonymous").getAsBoolean()) {
            // The same installation keeps its anonymous profile (the app sends its id back).
            JsonObject profile = has(body, "profileId") ? s.get("profiles", body.get("profileId").getAsString()) : null;
            if (profile == null || !profile.has("anonymous") || !profile.get("anonymous").getAsBoolean()) {
                profile = newProfile(s, body);
                profile.addProperty("anonymous", true);
            }
            return answer(b, profile, null);
        }
        String provider = null;
        String key = null;
        for (String[] credential : CREDENTIALS) {
            if (has(body, credential[0])) {
                provider = credential[1];
                key = body.get(credential[0]).getAsString();
                break;
            }
        }
        String email = null;
        if ("GOOGLE".equals(provider)) {
            // A Google ID token (a JWT) names the account ("sub") and its e-mail; the sample's plain tokens are the account itself.
            String[] parts = key.split("\\.");
            if (parts.length == 3) {
                JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
                key = claims.get("sub").getAsString();
                email = claims.has("email") ? claims.get("email").getAsString() : null;
            }
        }
        if (provider == null) {
            throw new Backend.HttpError(400, "missing credentials");
        }
        if (provider.equals("PHONENUMBER")) {
            // The phone verification service hands the app this token once the code was entered.
            if (!has(body, "verificationToken")) {
                throw new Backend.HttpError(400, "missing verificationToken");
            }
            verifications.put(body.get("verificationToken").getAsString(), key);
        }
        JsonObject profile = findByCredential(s, provider, key);
        JsonObject signedIn = s.get("profiles", call.userId);
        boolean linking = signedIn != null && !(signedIn.has("anonymous") && signedIn.get("anonymous").getAsBoolean());
        if (profile != null && linking && profile != signedIn) {
            throw new Backend.HttpError(409, provider + " is linked to another profile");
        }
        if (profile == null && linking) {
            // A signed-in user adds a sign-in method.
            credentials(signedIn).addProperty(provider, key);
            profile = signedIn;
        }
        if (profile != null && email != null) {
            credentialEmails(profile).addProperty(provider, email);
        }
        if (profile == null) {
            if (SIGN_UP_PROVIDERS.contains(provider)) {
                String activation = s.newId();
                activations.put(activation, new String[] {provider, key, email});
                JsonObject error = Backend.error("no profile for this " + provider.toLowerCase(Locale.ROOT) + " sign-in");
                error.addProperty("activationToken", activation);
                return Backend.json(404, error);
            }
            profile = newProfile(s, body);
            credentials(profile).addProperty(provider, key);
            profile.addProperty("name", provider.equals("RETAIL") ? "Guest" : "Player " + profile.get("_id").getAsString().substring(0, 4));
        }
        return answer(b, profile, null);
    }

    /** POST profiles: sign-up with an activation token (from a 404 sign-in) or a phone verification token. */
    private static Object createProfile(Backend b, Backend.Call call, Map<String, String[]> activations, Map<String, String> verifications) {
        Store s = b.store;
        JsonObject body = call.json();
        String provider;
        String key;
        if (has(body, "activationToken")) {
            String[] pending = activations.get(body.get("activationToken").getAsString());
            if (pending == null) {
                throw new Backend.HttpError(403, "unknown activation token");
            }
            provider = pending[0];
            key = pending[1];
        } else if (has(body, "verificationToken")) {
            provider = "PHONENUMBER";
            key = verifications.get(body.get("verificationToken").getAsString());
            if (key == null) {
                key = has(body, "phoneNumber") ? body.get("phoneNumber").getAsString() : null;
            }
            if (key == null) {
                throw new Backend.HttpError(400, "missing phoneNumber");
            }
        } else {
            throw new Backend.HttpError(400, "missing activationToken or verificationToken");
        }
        if (!has(body, "name")) {
            throw new Backend.HttpError(400, "missing name");
        }
        if (findByCredential(s, provider, key) != null) {
            throw new Backend.HttpError(409, provider + " is linked to another profile");
        }
        JsonObject profile = newProfile(s, body);
        for (String field : EDITABLE) {
            if (has(body, field)) {
                profile.add(field, body.get(field).deepCopy());
            }
        }
        if (provider.equals("PHONENUMBER")) {
            profile.addProperty("phoneNumber", key);
        }
        if (has(body, "avatar")) {
            profile.add("avatar", body.get("avatar").deepCopy());
        }
        credentials(profile).addProperty(provider, key);
        if (has(body, "activationToken")) {
            String email = activations.get(body.get("activationToken").getAsString())[2];
            if (email != null) {
                credentialEmails(profile).addProperty(provider, email);
            }
            activations.remove(body.get("activationToken").getAsString());
        }
        return answer(b, profile, null);
    }

    private static JsonObject newProfile(Store s, JsonObject request) {
        JsonObject profile = new JsonObject();
        profile.addProperty("anonymous", false);
        profile.addProperty("activeAt", Backend.now());
        profile.addProperty("subscriptionState", "NONE");
        // The choices the app's settings read (NotificationSettings), as SettingsFragment defaults them: leaderboard notices on, the rest off.
        JsonObject settings = new JsonObject();
        for (String choice : new String[] {"privateProfile", "likes", "comments", "followers", "marketing"}) {
            settings.addProperty(choice, false);
        }
        settings.addProperty("leaderboards", true);
        profile.add("settings", settings);
        if (has(request, "abGroup")) {
            profile.addProperty("abGroup", request.get("abGroup").getAsString());
        }
        if (has(request, "hatchDevice")) {
            profile.addProperty("deviceId", request.get("hatchDevice").getAsString());
        }
        JsonObject env = has(request, "envParams") && request.get("envParams").isJsonObject() ? request.getAsJsonObject("envParams") : null;
        if (env != null && has(env, "localeCountryCode")) {
            profile.addProperty("countryCode", env.get("localeCountryCode").getAsString());
        }
        return s.put("profiles", profile);
    }

    /** The token answer the app reads (RefreshTokenAuthenticationResponse); signing in reactivates a deactivated profile. */
    private static JsonObject answer(Backend b, JsonObject profile, String refreshToken) {
        String id = profile.get("_id").getAsString();
        boolean reactivated = has(profile, "deactivated") && profile.get("deactivated").getAsBoolean();
        profile.remove("deactivated");
        profile.addProperty("activeAt", Backend.now());
        if (refreshToken == null) {
            refreshToken = b.store.newId() + b.store.newId();
            b.store.refreshTokens.put(refreshToken, id);
        }
        JsonObject out = new JsonObject();
        out.addProperty("token", b.tokenFor(id));
        out.addProperty("refreshToken", refreshToken);
        out.addProperty("profileId", id);
        out.addProperty("activated", reactivated);
        if (!has(profile, "abGroup")) {
            // The server puts each profile in every A/B group the app knows (a-e), in its first variant (a link's /ab/ changes them on the device).
            profile.addProperty("abGroup", "a0.b0.c0.d0.e0");
        }
        out.addProperty("abGroup", profile.get("abGroup").getAsString());
        return out;
    }

    private static JsonObject findByCredential(Store s, String provider, String key) {
        for (JsonObject profile : s.all("profiles")) {
            JsonObject credentials = profile.has("credentials") ? profile.getAsJsonObject("credentials") : null;
            if (credentials != null && credentials.has(provider) && credentials.get(provider).getAsString().equals(key)) {
                return profile;
            }
        }
        return null;
    }

    private static JsonObject credentialEmails(JsonObject profile) {
        if (!profile.has("credentialEmails")) {
            profile.add("credentialEmails", new JsonObject());
        }
        return profile.getAsJsonObject("credentialEmails");
    }

    private static JsonObject credentials(JsonObject profile) {
        if (!profile.has("credentials") || !profile.get("credentials").isJsonObject()) {
            profile.add("credentials", new JsonObject());
        }
        return profile.getAsJsonObject("credentials");
    }

    /** Drops every access and refresh token of a profile. */
    private static void forget(Store s, String id) {
        s.tokens.values().removeIf(id::equals);
        s.refreshTokens.values().removeIf(id::equals);
    }

    private static String bearer(Backend.Call call) {
        String header = call.request.getHeader("Authorization");
        return header == null ? null : header.replaceFirst("(?i)^bearer\\s+", "").trim();
    }

    private static boolean has(JsonObject object, String field) {
        return object.has(field) && !object.get(field).isJsonNull()
                && !(object.get(field).isJsonPrimitive() && object.get(field).getAsString().isEmpty());
    }

    // ---------------------------------------------------------------- files, tracking, assets

    /** The first part of a multipart body that is a file (not one of the plain form fields). */
    private static Backend.Part file(Map<String, Backend.Part> parts) {
        for (Map.Entry<String, Backend.Part> part : parts.entrySet()) {
            if (!List.of("type", "locale", "parent", "parentId").contains(part.getKey())) {
                return part.getValue();
            }
        }
        throw new Backend.HttpError(400, "missing file");
    }

    /** Keeps an uploaded file and answers its reference ({_id, url}), served at files/{id}. */
    private static JsonObject saveFile(Backend b, Backend.Call call, Backend.Part file) {
        String id = b.store.newId();
        b.store.files.put(id, new Object[] {file.contentType, file.bytes});
        // The address the app reached this server at (its Host header), so the app can load the file back.
        HttpUrl url = call.request.getRequestUrl();
        String host = call.request.getHeader("Host");
        JsonObject reference = new JsonObject();
        reference.addProperty("_id", id);
        reference.addProperty("url", "http://" + (host != null ? host : url.host() + ":" + url.port()) + "/files/" + id);
        return reference;
    }

    /** A profile image upload (avatar or background): the file becomes the profile's field. */
    private static Object upload(Backend b, Backend.Call call, String field) {
        JsonObject profile = b.store.find("profiles", call.user());
        profile.add(field, saveFile(b, call, file(call.parts())));
        return b.ownProfile(call.user());
    }

    private static JsonObject reference(JsonObject object) {
        JsonObject reference = new JsonObject();
        for (String field : new String[] {"_id", "url", "dimensions", "preview", "type", "path"}) {
            if (object.has(field)) {
                reference.add(field, object.get(field).deepCopy());
            }
        }
        return reference;
    }

    private static Object track(Store s, Backend.Call call, String campaign) {
        JsonObject events = call.json();
        if (!events.has("events")) {
            throw new Backend.HttpError(400, "missing events");
        }
        events.addProperty("profileId", call.userId);
        if (campaign != null) {
            events.addProperty("campaign", campaign);
        }
        s.put("tracking", events);
        return new JsonObject();
    }

    /** assets/add and assets/remove: an uploaded asset is attached to its parent (a competition...) or no longer. */
    private static Object attach(Store s, Backend.Call call, boolean on) {
        call.user();
        JsonObject sent = call.json();
        if (!sent.has("asset") || !sent.get("asset").isJsonObject() || !sent.getAsJsonObject("asset").has("_id")) {
            throw new Backend.HttpError(400, "missing asset");
        }
        JsonObject asset = s.find("assets", sent.getAsJsonObject("asset").get("_id").getAsString());
        for (String field : new String[] {"parent", "parentId", "locale"}) {
            if (has(sent, field)) {
                asset.add(field, sent.get(field).deepCopy());
            }
        }
        asset.addProperty("attached", on);
        return new JsonObject();
    }
}
