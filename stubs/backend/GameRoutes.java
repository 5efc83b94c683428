/*
 * Stand-in for the app's own backend (see Backend.java): game sessions, lobbies, playrooms, profile groups (parties) and invitations, competitions, scores and chat messages.
 *
 * Collections (top-level arrays of the data file; all are written by the routes below):
 * gameSessions, lobbies, playrooms, profileGroups, competitions (with "owner" and a "code"
 * passcode), competitionDeviceGroups, competitionOrganisations ("code", "members"), scores
 * ("item", "profile", "score", "competitionEvent") and chatMessages. Items are read
 * from "items" and profiles from "profiles" where those collections hold them.
 */
package backend;

import static backend.Backend.first;
import static backend.Backend.now;
import static backend.Backend.page;
import static backend.Backend.str;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/** Routes of this area; see Backend.route. */
final class GameRoutes {
    static final String STREAM = "stream-api/1/";
    static final Random RANDOM = new Random();

    private GameRoutes() {
    }

    static void register(Backend b) {
        Store s = b.store;

        // ------------------------------------------------------------ game sessions
        b.route("POST", STREAM + "game-sessions/play", call -> {
            String id = str(call.json(), "sessionId");
            JsonObject session = id != null ? s.find("gameSessions", id) : first(s.where("gameSessions",
                    g -> has(g.get("players"), call.user()) && "RUNNING".equals(str(g, "state"))));
            if (session == null) {
                throw new Backend.HttpError(404, "no running game session");
            }
            session.addProperty("playedAt", now());
            return withClient(session, call.userId);
        });
        b.route("GET", STREAM + "game-sessions/{id}", call -> withClient(s.find("gameSessions", call.param("id")), call.userId));
        b.route("POST", STREAM + "game-sessions/{id}/join", call -> {
            JsonObject session = s.find("gameSessions", call.param("id"));
            add(session, "players", call.user());
            String playroom = str(call.json(), "playroomId");
            if (playroom != null) {
                session.addProperty("playroomId", playroom);
            }
            return withClient(session, call.userId);
        });
        b.route("DELETE", STREAM + "game-sessions/{id}", call -> {
            JsonObject session = s.find("gameSessions", call.param("id"));
            remove(session, "players", call.user());
            if (session.getAsJsonArray("players").size() == 0) {
                session.addProperty("state", "ENDED");
                session.addProperty("endedAt", now());
            }
            JsonObject lobby = s.get("lobbies", str(session, "lobby"));
            if (lobby != null) {
                remove(lobby, "players", call.userId);
            }
            // The player's play ended: its length in play (seconds, from the game client's
            // game-sessions/play) is their score for the item and competition; a session never
            // played (a lobby wait, a competition opened and left) scores nothing.
            if (session.has("playedAt")) {
                long score = Math.max(1, (now() - session.get("playedAt").getAsLong()) / 1000);
                recordScore(b, call.userId, str(session, "item"), null, score);
                if (lobby != null && str(lobby, "competitionEvent") != null) {
                    recordScore(b, call.userId, str(session, "item"), str(lobby, "competitionEvent"), score);
                }
            }
            pushSession(b, session);
            return new JsonObject();
        });
        b.route("GET", STREAM + "game-sessions/{id}/recent-players", call -> {
            JsonArray others = new JsonArray();
            for (JsonElement player : array(s.find("gameSessions", call.param("id")), "players")) {
                if (!player.getAsString().equals(call.user())) {
                    others.add(player);
                }
            }
            JsonObject out = new JsonObject();
            out.add("results", others);
            return out;
        });

        // ------------------------------------------------------------ lobbies
        b.route("POST", STREAM + "lobbies/join", call -> {
            JsonObject req = call.json();
            String user = call.user();
            String item = call.required("itemId");
            String competition = str(req, "competitionEvent");
            boolean spectator = "SPECTATOR".equals(str(req, "playerMode"));
            leaveLobbies(b, user);
            JsonObject lobby = s.get("lobbies", str(req, "lobbyId"));
            if (lobby == null) {
                // Match into an open lobby of the same item and competition, or open a new one.
                lobby = first(s.where("lobbies", l -> item.equals(str(l, "item"))
                        && Objects.equals(competition, str(l, "competitionEvent"))
                        && !Objects.equals(str(l, "_id"), str(req, "skipLobbyId"))
                        && (spectator ? !"FAILED".equals(str(l, "state")) : "LOOKING_FOR_PLAYERS".equals(str(l, "state")))));
            }
            if (lobby == null) {
                int max = maxPlayers(s, item);
                lobby = new JsonObject();
                lobby.addProperty("state", "LOOKING_FOR_PLAYERS");
                lobby.addProperty("item", item);
                lobby.addProperty("itemVersion", str(req, "itemVersionId"));
                lobby.addProperty("competitionEvent", competition);
                lobby.addProperty("profileGroup", str(req, "profileGroupId"));
                lobby.add("players", new JsonArray());
                lobby.add("spectators", new JsonArray());
                lobby.addProperty("minPlayerCount", max);
                lobby.addProperty("maxPlayerCount", max);
                lobby.add("session", JsonNull.INSTANCE);
                s.put("lobbies", lobby);
            }
            add(lobby, spectator ? "spectators" : "players", user);
            JsonObject group = groupOf(s, user);
            if (!spectator && group != null) {
                // A party plays together: its other members come into the same lobby.
                for (JsonElement member : group.getAsJsonArray("profiles")) {
                    if (array(lobby, "players").size() < lobby.get("maxPlayerCount").getAsInt()) {
                        add(lobby, "players", str(member.getAsJsonObject(), "profile"));
                    }
                }
                group.addProperty("lobby", str(lobby, "_id"));
                group.addProperty("item", item);
                group.addProperty("itemVersion", str(lobby, "itemVersion"));
                pushGroup(b, group);
            }
            if ("LOOKING_FOR_PLAYERS".equals(str(lobby, "state"))
                    && array(lobby, "players").size() >= lobby.get("minPlayerCount").getAsInt()) {
                JsonObject session = new JsonObject();
                session.addProperty("state", "RUNNING");
                session.addProperty("item", item);
                session.addProperty("itemVersion", str(lobby, "itemVersion"));
                session.addProperty("hostname", "127.0.0.1");
                session.addProperty("ip", "127.0.0.1");
                session.addProperty("port", 7000 + s.collection("gameSessions").size());
                session.addProperty("lobby", str(lobby, "_id"));
                session.addProperty("packageName", str(s.get("items", item) == null ? null
                        : s.get("items", item).getAsJsonObject("content"), "packageName"));
                session.add("players", lobby.getAsJsonArray("players").deepCopy());
                session.addProperty("createdAt", now());
                s.put("gameSessions", session);
                lobby.addProperty("state", "IN_GAME");
                lobby.addProperty("session", str(session, "_id"));
                lobby.addProperty("readyAt", now());
            }
            return lobby;
        });
        b.route("GET", STREAM + "lobbies/{id}", call -> s.find("lobbies", call.param("id")));
        b.route("POST", STREAM + "lobbies/leave", call -> {
            leaveLobbies(b, call.user());
            return new JsonObject();
        });

        // ------------------------------------------------------------ playrooms
        b.route("POST", "playrooms", call -> {
            JsonObject room = new JsonObject();
            room.addProperty("state", "OPEN");
            room.add("players", new JsonArray());
            room.addProperty("createdAt", date());
            room.addProperty("updatedAt", date());
            room.add("gameSession", JsonNull.INSTANCE);
            s.put("playrooms", room);
            room.getAsJsonArray("players").add(player(call.user(), true));
            return room;
        });
        b.route("GET", "playrooms/{id}", call -> s.find("playrooms", call.param("id")));
        b.route("DELETE", "playrooms/{id}", call -> {
            JsonObject room = ownPlayroom(s, call);
            room.addProperty("state", "REMOVED");
            s.remove("playrooms", call.param("id"));
            pushPlayroom(b, room, "playroom:removed", new JsonObject(), null);
            return new JsonObject();
        });
        b.route("POST", "playrooms/{id}/pincode", call -> {
            JsonObject room = ownPlayroom(s, call);
            String pin = String.format("%06d", RANDOM.nextInt(1000000));  // the phone submits a 6-digit pin
            room.addProperty("pinCode", pin);
            JsonObject code = new JsonObject();
            code.addProperty("pinCode", pin);
            code.addProperty("playroomId", str(room, "_id"));
            code.addProperty("createdAt", now());
            code.addProperty("updatedAt", now());
            code.addProperty("expiresAt", now() + 600000);
            return code;
        });
        b.route("POST", "playrooms/join", call -> {
            String pin = call.required("pinCode");
            JsonObject room = first(s.where("playrooms", r -> pin.equals(str(r, "pinCode"))));
            if (room == null) {
                throw new Backend.HttpError(404, "no playroom with this pin code");
            }
            if (playerIn(room, call.user()) == null) {
                room.getAsJsonArray("players").add(player(call.user(), false));
            }
            room.addProperty("updatedAt", date());
            pushPlayroom(b, room, "playroom:player:joined", room, call.userId);
            return room;
        });
        b.route("POST", "playrooms/{id}/leave", call -> {
            String key = call.param("id");
            JsonObject room = s.get("playrooms", key);
            if (room == null) {
                room = first(s.where("playrooms", r -> key.equals(str(r, "pinCode"))));
            }
            if (room == null) {
                throw new Backend.HttpError(404, "no playroom " + key);
            }
            room.getAsJsonArray("players").remove(playerIn(room, call.user()));
            pushPlayroom(b, room, "playroom:player:left", room, call.userId);
            return new JsonObject();
        });
        b.route("GET", "playrooms/{id}/game-session", call -> {
            JsonElement session = s.find("playrooms", call.param("id")).get("gameSession");
            if (session == null || session.isJsonNull()) {
                throw new Backend.HttpError(404, "the playroom has no game session");
            }
            return session;
        });
        b.route("POST", "playrooms/{id}/game-session", call -> {
            JsonObject room = s.find("playrooms", call.param("id"));
            boolean created = room.get("gameSession").isJsonNull();
            JsonObject session = call.json();
            session.addProperty("playroomId", str(room, "_id"));
            room.add("gameSession", session);
            room.addProperty("updatedAt", date());
            pushPlayroom(b, room, created ? "playroom:game-session:created" : "playroom:game-session:updated", room, null);
            return new JsonObject();
        });
        b.route("DELETE", "playrooms/{id}/game-session", call -> {
            JsonObject room = s.find("playrooms", call.param("id"));
            room.add("gameSession", JsonNull.INSTANCE);
            pushPlayroom(b, room, "playroom:game-session:removed", room, null);
            return new JsonObject();
        });
        b.route("GET", "playrooms/{id}/item", call -> {
            JsonElement session = s.find("playrooms", call.param("id")).get("gameSession");
            String item = session == null || session.isJsonNull() ? null : str(session.getAsJsonObject(), "item");
            return s.find("items", item);
        });
        // Keys and commands a playroom member sends reach the other members.
        b.onSocketMessage((user, socket, msg) -> {
            if (user != null && str(msg, "type") != null && str(msg, "type").startsWith("playroom:")) {
                for (JsonObject room : s.where("playrooms", r -> playerIn(r, user) != null)) {
                    pushPlayroom(b, room, str(msg, "type"), msg.get("data"), user);
                }
            }
        });

        // ------------------------------------------------------------ profile groups (parties)
        b.route("GET", "profile-groups/my", call -> {
            JsonObject group = groupOf(s, call.user());
            if (group == null) {
                throw new Backend.HttpError(404, "not in a profile group");
            }
            return expanded(b, group);
        });
        b.route("POST", "profile-groups/my/invitations", call -> {
            String user = call.user();
            JsonObject group = groupOf(s, user);
            if (group == null) {
                group = new JsonObject();
                group.addProperty("channel", "group-" + s.newId());
                group.add("profiles", new JsonArray());
                group.add("invitations", new JsonArray());
                s.put("profileGroups", group);
                group.getAsJsonArray("profiles").add(member(user, "LEADER"));
            }
            JsonObject req = call.json();
            String invited = str(req, "profileId");
            JsonObject invitation = new JsonObject();
            invitation.addProperty("_id", s.newId());
            invitation.addProperty("type", req.has("type") ? str(req, "type") : (invited == null ? "LINK" : "IN_APP"));
            invitation.addProperty("profile", invited);
            invitation.addProperty("code", s.newId().substring(0, 8));
            invitation.addProperty("invitedBy", user);
            invitation.addProperty("gameSession", str(req, "gameSessionId"));
            group.getAsJsonArray("invitations").add(invitation);
            if (invited != null) {
                JsonObject note = new JsonObject();
                note.add("profileGroup", group);
                JsonObject invite = invitation.deepCopy();
                invite.add("invitedBy", profile(b, user));
                note.add("invite", invite);
                b.send(invited, "client:profile-group:invited", note);
            }
            pushGroup(b, group);
            JsonObject out = new JsonObject();
            out.add("profileGroup", expanded(b, group));
            out.add("invitation", invitation);
            return out;
        });
        b.route("POST", "profile-groups/join", call -> {
            JsonObject req = call.json();
            String code = str(req, "code");
            JsonObject group = s.get("profileGroups", str(req, "groupId"));
            JsonObject found = null;
            for (JsonObject g : group != null ? List.of(group) : s.all("profileGroups")) {
                for (JsonElement i : array(g, "invitations")) {
                    JsonObject inv = i.getAsJsonObject();
                    // Without a code, the group's in-app invitation of the caller (accepting by group id).
                    if (code != null ? code.equals(str(inv, "code")) || code.equals(str(inv, "_id"))
                            : call.user().equals(str(inv, "profile"))) {
                        found = g;
                        if ("IN_APP".equals(str(inv, "type"))) {
                            g.getAsJsonArray("invitations").remove(i);
                        }
                        break;
                    }
                }
            }
            if (found == null) {
                throw new Backend.HttpError(404, "no invitation " + code);
            }
            JsonObject old = groupOf(s, call.user());
            if (old != null && old != found) {
                leaveGroup(b, old, call.user());
            }
            if (memberIn(found, call.user()) == null) {
                found.getAsJsonArray("profiles").add(member(call.user(), "PLAYER"));
            }
            pushGroup(b, found);
            return expanded(b, found);
        });
        b.route("POST", "profile-groups/leave", call -> {
            JsonObject group = groupOf(s, call.user());
            if (group != null) {
                leaveGroup(b, group, call.user());
            }
            return new JsonObject();
        });
        b.route("DELETE", "profile-groups/{groupId}/invitations/{invitationId}", call -> {
            JsonObject group = s.find("profileGroups", call.param("groupId"));
            for (JsonElement i : array(group, "invitations")) {
                if (call.param("invitationId").equals(str(i.getAsJsonObject(), "_id"))) {
                    group.getAsJsonArray("invitations").remove(i);
                    String invited = str(i.getAsJsonObject(), "profile");
                    if (invited != null) {
                        JsonObject note = new JsonObject();
                        note.add("profileGroup", group);
                        JsonObject invite = i.getAsJsonObject().deepCopy();
                        invite.add("invitedBy", profile(b, str(invite, "invitedBy")));
                        note.add("invite", invite);
                        b.send(invited, "client:profile-group:invitation:canceled", note);
                    }
                    pushGroup(b, group);
                    return new JsonObject();
                }
            }
            throw new Backend.HttpError(404, "no invitation " + call.param("invitationId"));
        });
        b.route("DELETE", "profile-groups/my/profiles/{id}", call -> {
            JsonObject group = leaderGroup(s, call);
            String removed = call.param("id");
            if (memberIn(group, removed) == null) {
                throw new Backend.HttpError(404, removed + " is not in the group");
            }
            leaveGroup(b, group, removed);
            b.send(removed, "client:profile-group:profile:removed", group);
            return new JsonObject();
        });
        b.route("PUT", "profile-groups/my/leader", call -> {
            JsonObject group = leaderGroup(s, call);
            JsonObject next = memberIn(group, call.required("profile"));
            if (next == null) {
                throw new Backend.HttpError(404, "not a member");
            }
            memberIn(group, call.user()).addProperty("role", "PLAYER");
            next.addProperty("role", "LEADER");
            pushGroup(b, group);
            return new JsonObject();
        });
        b.route("PUT", "profile-groups/my/item", call -> {
            JsonObject group = leaderGroup(s, call);
            JsonObject req = call.json();
            group.addProperty("item", str(req, "item"));
            group.addProperty("itemVersion", str(req, "itemVersion"));
            group.addProperty("competitionEvent", str(req, "competitionEvent"));
            JsonObject item = s.get("items", str(req, "item"));
            group.addProperty("itemName", item == null ? null : str(item, "name"));
            pushGroup(b, group);
            return new JsonObject();
        });
        b.route("DELETE", "profile-groups/my/item", call -> {
            JsonObject group = leaderGroup(s, call);
            for (String key : new String[] {"item", "itemVersion", "itemName", "competitionEvent"}) {
                group.add(key, JsonNull.INSTANCE);
            }
            pushGroup(b, group);
            return new JsonObject();
        });
        b.route("POST", "profile-groups/my/suggest-item", call -> {
            JsonObject group = groupOf(s, call.user());
            if (group == null) {
                throw new Backend.HttpError(404, "not in a profile group");
            }
            JsonObject req = call.json();
            group.addProperty("selectedItem", str(req, "item"));
            group.addProperty("selectedParentItem", str(req, "item"));
            group.addProperty("selectedCompetitionEvent", str(req, "competitionEvent"));
            pushGroup(b, group);
            return new JsonObject();
        });

        // ------------------------------------------------------------ competitions
        b.route("GET", "competition-events", call -> {
            String item = call.query.get("itemId");
            List<JsonObject> found = s.where("competitions", c -> "ACTIVE".equals(str(c, "state"))
                    && (item != null ? hasItem(c, item) : c.has("publicCompetition") && c.get("publicCompetition").getAsBoolean()));
            return page(call, publicViews(s, found));
        });
        b.route("GET", "competition-events/past", call -> page(call, publicViews(s,
                s.where("competitions", c -> "ARCHIVE".equals(str(c, "state"))))));
        b.route("GET", "competition-events/managed", call -> page(call,
                s.where("competitions", c -> call.user().equals(str(c, "owner")))));
        b.route("GET", "competition-events/managed/{id}", call -> owned(s, call));
        b.route("POST", "competition-events/managed", call -> {
            JsonObject competition = call.json();
            competition.remove("_id");
            competition.addProperty("owner", call.user());
            if (str(competition, "code") == null) {
                competition.addProperty("code", s.newId().substring(0, 6).toUpperCase());
            }
            if (first(s.where("competitions", c -> str(competition, "code").equals(str(c, "code")))) != null) {
                throw new Backend.HttpError(409, "the passcode is taken");
            }
            if (!competition.has("games")) {
                competition.add("games", new JsonArray());
            }
            if (str(competition, "state") == null) {
                competition.addProperty("state", "ACTIVE");
            }
            return s.put("competitions", competition);
        });
        b.route("PUT", "competition-events/managed/{id}", call -> {
            JsonObject competition = owned(s, call);
            for (java.util.Map.Entry<String, JsonElement> e : call.json().entrySet()) {
                if (!e.getKey().equals("_id") && !e.getKey().equals("owner")) {
                    competition.add(e.getKey(), e.getValue());
                }
            }
            return competition;
        });
        b.route("DELETE", "competition-events/managed/{id}", call -> {
            owned(s, call);
            s.remove("competitions", call.param("id"));
            for (JsonObject score : s.where("scores", sc -> call.param("id").equals(str(sc, "competitionEvent")))) {
                s.remove("scores", str(score, "_id"));
            }
            return new JsonObject();
        });
        b.route("GET", "competition-events/code/{code}", call -> publicView(s, first(s.where("competitions",
                c -> call.param("code").equalsIgnoreCase(str(c, "code")))), call.param("code")));
        b.route("GET", "competition-events/slug/{slug}", call -> publicView(s, first(s.where("competitions",
                c -> call.param("slug").equals(str(c, "slug")))), call.param("slug")));
        b.route("GET", "competition-events/{id}", call -> publicView(s, s.get("competitions", call.param("id")), call.param("id")));
        b.route("GET", "competition-events/{id}/lobbies", call -> {
            s.find("competitions", call.param("id"));
            JsonArray out = new JsonArray();
            s.where("lobbies", l -> call.param("id").equals(str(l, "competitionEvent"))
                    && !"FAILED".equals(str(l, "state"))).forEach(out::add);
            return out;
        });
        b.route("GET", "competition-event-device-groups", call -> page(call, s.where("competitionDeviceGroups",
                g -> (call.query.get("competitionEvent") == null || call.query.get("competitionEvent").equals(str(g, "competitionEvent")))
                        && (call.query.get("item") == null || call.query.get("item").equals(str(g, "item"))))));
        b.route("GET", "competition-event-device-groups/{id}", call -> s.find("competitionDeviceGroups", call.param("id")));
        b.route("POST", "competition-event-device-groups", call -> {
            JsonObject group = call.json();
            group.remove("_id");
            group.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
            group.addProperty("owner", call.user());
            return s.put("competitionDeviceGroups", group);
        });
        b.route("POST", "competition-event-device-groups/join", call -> {
            String code = call.required("code");
            JsonObject group = first(s.where("competitionDeviceGroups", g -> code.equals(str(g, "code"))));
            if (group == null) {
                throw new Backend.HttpError(404, "no device group " + code);
            }
            add(group, "devices", call.user());
            return group;
        });
        b.route("DELETE", "competition-event-device-groups/{id}", call -> {
            s.find("competitionDeviceGroups", call.param("id"));
            s.remove("competitionDeviceGroups", call.param("id"));
            return new JsonObject();
        });
        b.route("POST", "competition-event-organisations/join", call -> {
            String code = call.required("code");
            JsonObject organisation = first(s.where("competitionOrganisations", o -> code.equalsIgnoreCase(str(o, "code"))));
            if (organisation == null) {
                throw new Backend.HttpError(404, "no organisation with this passcode");
            }
            add(organisation, "members", call.user());
            return new JsonObject();
        });

        // ------------------------------------------------------------ scores
        b.route("GET", "client/scores", call -> {
            String item = call.query.get("item");
            String competition = call.query.get("competitionEvent");
            String profile = call.query.get("profile");
            List<JsonObject> ranked = board(s, item, competition);
            ranked.sort(Comparator.comparingDouble((JsonObject sc) -> sc.get("score").getAsDouble()).reversed());
            List<JsonObject> out = new ArrayList<>();
            for (int i = 0; i < ranked.size(); i++) {
                JsonObject row = ranked.get(i).deepCopy();
                row.addProperty("rank", i + 1);
                row.add("profile", profile(b, str(ranked.get(i), "profile")));
                if (profile == null || profile.equals(str(ranked.get(i), "profile"))) {
                    out.add(row);
                }
            }
            if (call.query.get("friends") != null && Boolean.parseBoolean(call.query.get("friends"))) {
                JsonObject me = s.get("profiles", call.userId);
                out.removeIf(row -> !str(row.getAsJsonObject("profile"), "_id").equals(call.userId)
                        && (me == null || !has(me.get("follows"), str(row.getAsJsonObject("profile"), "_id"))));
            }
            if (!call.query.containsKey("skip") && !call.query.containsKey("limit")) {
                // The single-score form: this profile's row (or none yet).
                if (out.isEmpty()) {
                    throw new Backend.HttpError(404, "no score");
                }
                return out.get(0);
            }
            return page(call, out);
        });
        b.route("GET", "client/scores/info", call -> {
            String item = call.query.get("item");
            String competition = call.query.get("competitionEvent");
            JsonObject out = new JsonObject();
            out.addProperty("countTotal", board(s, item, competition).size());
            return out;
        });

        // ------------------------------------------------------------ chat
        b.route("GET", "chat-api/1/client/messages", call -> {
            String channel = call.query.get("channel");
            List<JsonObject> found = s.where("chatMessages", m -> Objects.equals(channel, str(m, "channel")));
            found.sort(Comparator.comparingLong((JsonObject m) -> m.get("createdAt").getAsLong()).reversed());
            int skip = call.query.get("cursor") == null ? 0 : Integer.parseInt(call.query.get("cursor"));
            int limit = call.intQuery("limit", 20);
            JsonObject out = new JsonObject();
            JsonArray results = new JsonArray();
            found.stream().skip(skip).limit(limit).forEach(results::add);
            out.add("results", results);
            JsonObject meta = new JsonObject();
            boolean more = skip + limit < found.size();
            meta.addProperty("nextCursor", more ? String.valueOf(skip + limit) : null);
            meta.addProperty("hasMore", more);
            meta.addProperty("totalCount", found.size());
            out.add("metadata", meta);
            return out;
        });
        b.route("POST", "chat-api/1/client/messages", call -> {
            JsonObject msg = new JsonObject();
            String channel = call.required("channel");
            msg.addProperty("channel", channel);
            msg.addProperty("profile", call.user());
            msg.addProperty("createdAt", now());
            JsonArray parts = new JsonArray();
            JsonObject part = new JsonObject();
            part.addProperty("type", "TEXT");
            part.addProperty("message", call.required("message"));
            parts.add(part);
            msg.add("parts", parts);
            s.put("chatMessages", msg);
            // The sender and every member of a group whose channel this is get it on their sockets.
            List<String> to = new ArrayList<>(List.of(call.userId));
            for (JsonObject group : s.where("profileGroups", g -> channel.equals(str(g, "channel")))) {
                array(group, "profiles").forEach(m -> to.add(str(m.getAsJsonObject(), "profile")));
            }
            to.add(channel);
            to.stream().distinct().forEach(id -> b.send(id, "chat:message:created", msg));
            return msg;
        });
    }

    // ---------------------------------------------------------------- helpers

    /** Now as a playroom's dates are read (the app's Playroom holds java.util.Date, which Gson reads from an ISO 8601 string). */
    static String date() {
        return java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.MILLIS).toString();
    }

    static JsonArray array(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    static boolean has(JsonElement list, String value) {
        return list != null && list.isJsonArray() && list.getAsJsonArray().contains(new JsonPrimitive(value));
    }

    static void add(JsonObject o, String key, String value) {
        if (value != null && !has(o.get(key), value)) {
            array(o, key).add(value);
        }
    }

    static void remove(JsonObject o, String key, String value) {
        array(o, key).remove(new JsonPrimitive(value));
    }

    /** A profile as others see it (the core's public profile), or only its id where it is unknown. */
    static JsonObject profile(Backend b, String id) {
        if (b.store.get("profiles", id) != null) {
            return b.publicProfile(id, null);
        }
        JsonObject out = new JsonObject();
        out.addProperty("_id", id);
        return out;
    }

    static int maxPlayers(Store s, String item) {
        JsonObject found = s.get("items", item);
        JsonObject content = found == null || !found.has("content") ? found : found.getAsJsonObject("content");
        return content != null && content.has("maxPlayerCount") ? Math.max(1, content.get("maxPlayerCount").getAsInt()) : 1;
    }

    /** The session as this user reads it: their own client id on it. */
    static JsonObject withClient(JsonObject session, String user) {
        JsonObject out = session.deepCopy();
        out.addProperty("clientId", user);
        return out;
    }

    /** Tells the session's players its state, its players as the app's model reads them ({profile}). */
    static void pushSession(Backend b, JsonObject session) {
        JsonObject update = session.deepCopy();
        JsonArray players = new JsonArray();
        for (JsonElement player : array(session, "players")) {
            JsonObject reference = new JsonObject();
            reference.addProperty("profile", player.getAsString());
            players.add(reference);
        }
        update.add("players", players);
        for (JsonElement player : array(session, "players")) {
            b.send(player.getAsString(), "stream:game-session:updated", update);
        }
    }

    static void leaveLobbies(Backend b, String user) {
        for (JsonObject lobby : b.store.where("lobbies", l -> has(l.get("players"), user) || has(l.get("spectators"), user))) {
            remove(lobby, "players", user);
            remove(lobby, "spectators", user);
            if ("LOOKING_FOR_PLAYERS".equals(str(lobby, "state")) && array(lobby, "players").size() == 0) {
                b.store.remove("lobbies", str(lobby, "_id"));
            }
        }
    }

    /** Keeps the profile's best score for the item and competition and tells the profile its row (leaderboard:score:updated). */
    static void recordScore(Backend b, String user, String item, String competition, long score) {
        Store s = b.store;
        List<JsonObject> board = board(s, item, competition);
        JsonObject row = board.stream().filter(sc -> user.equals(str(sc, "profile"))).findFirst().orElse(null);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("item", item);
            row.addProperty("profile", user);
            row.addProperty("competitionEvent", competition);
            row.addProperty("score", 0);
            s.put("scores", row);
        }
        if (row.get("score").getAsDouble() < score) {
            row.addProperty("score", score);
            row.addProperty("updatedAt", now());
        }
        double best = row.get("score").getAsDouble();
        JsonObject update = new JsonObject();
        update.add("item", s.get("items", item));
        update.addProperty("competitionEvent", competition);
        update.addProperty("rank", 1 + board.stream().filter(sc -> sc.get("score").getAsDouble() > best).count());
        update.addProperty("score", best);
        b.send(user, "leaderboard:score:updated", update);
    }

    /** The scores on one leaderboard: an item's, in a competition or (null) outside any. */
    private static List<JsonObject> board(Store s, String item, String competition) {
        return s.where("scores", sc -> Objects.equals(item, str(sc, "item")) && Objects.equals(competition, str(sc, "competitionEvent")));
    }

    static JsonObject player(String user, boolean host) {
        JsonObject player = new JsonObject();
        player.addProperty("_id", user);
        player.addProperty("profile", user);
        player.addProperty("host", host);
        return player;
    }

    static JsonObject playerIn(JsonObject room, String user) {
        return entryOf(room, "players", user);
    }

    /** The entry of a room's players or a group's members that stands for the profile (null: none). */
    static JsonObject entryOf(JsonObject holder, String field, String user) {
        for (JsonElement e : array(holder, field)) {
            if (user.equals(str(e.getAsJsonObject(), "profile"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject ownPlayroom(Store s, Backend.Call call) {
        JsonObject room = s.find("playrooms", call.param("id"));
        JsonObject me = playerIn(room, call.user());
        if (me == null || !me.get("host").getAsBoolean()) {
            throw new Backend.HttpError(403, "not the playroom's host");
        }
        return room;
    }

    static void pushPlayroom(Backend b, JsonObject room, String type, JsonElement payload, String except) {
        for (JsonElement p : array(room, "players")) {
            String user = str(p.getAsJsonObject(), "profile");
            if (!user.equals(except)) {
                b.send(user, type, payload);
            }
        }
    }

    static JsonObject member(String user, String role) {
        JsonObject member = new JsonObject();
        member.addProperty("profile", user);
        member.addProperty("role", role);
        return member;
    }

    static JsonObject memberIn(JsonObject group, String user) {
        return entryOf(group, "profiles", user);
    }

    static JsonObject groupOf(Store s, String user) {
        return first(s.where("profileGroups", g -> memberIn(g, user) != null));
    }

    static JsonObject leaderGroup(Store s, Backend.Call call) {
        JsonObject group = groupOf(s, call.user());
        if (group == null || !"LEADER".equals(str(memberIn(group, call.user()), "role"))) {
            throw new Backend.HttpError(403, "not the group's leader");
        }
        return group;
    }

    /** The group as profile-groups/my reads it: members and invitations with their profiles. */
    static JsonObject expanded(Backend b, JsonObject group) {
        JsonObject out = group.deepCopy();
        for (JsonElement m : array(out, "profiles")) {
            m.getAsJsonObject().add("profile", profile(b, str(m.getAsJsonObject(), "profile")));
        }
        for (JsonElement i : array(out, "invitations")) {
            JsonObject inv = i.getAsJsonObject();
            inv.add("profile", str(inv, "profile") == null ? JsonNull.INSTANCE : profile(b, str(inv, "profile")));
            inv.add("invitedBy", profile(b, str(inv, "invitedBy")));
        }
        return out;
    }

    static void pushGroup(Backend b, JsonObject group) {
        for (JsonElement m : array(group, "profiles")) {
            b.send(str(m.getAsJsonObject(), "profile"), "client:profile-group:updated", group);
        }
    }

    static void leaveGroup(Backend b, JsonObject group, String user) {
        boolean leader = "LEADER".equals(str(memberIn(group, user), "role"));
        array(group, "profiles").remove(memberIn(group, user));
        JsonArray left = array(group, "profiles");
        if (left.size() == 0) {
            b.store.remove("profileGroups", str(group, "_id"));
            return;
        }
        if (leader) {
            left.get(0).getAsJsonObject().addProperty("role", "LEADER");
        }
        pushGroup(b, group);
    }

    static boolean hasItem(JsonObject competition, String item) {
        for (JsonElement g : array(competition, "games")) {
            if (item.equals(str(g.getAsJsonObject(), "item"))) {
                return true;
            }
        }
        return false;
    }

    static JsonObject owned(Store s, Backend.Call call) {
        JsonObject competition = s.find("competitions", call.param("id"));
        if (!call.user().equals(str(competition, "owner"))) {
            throw new Backend.HttpError(403, "not the competition's owner");
        }
        return competition;
    }

    /** A competition as the public endpoints read it: its games with their items' details. */
    static JsonObject publicView(Store s, JsonObject competition, String key) {
        if (competition == null) {
            throw new Backend.HttpError(404, "competition " + key + " not found");
        }
        JsonObject out = competition.deepCopy();
        out.remove("owner");
        if (competition.has("localisation") && competition.get("localisation").isJsonObject()) {
            for (java.util.Map.Entry<String, JsonElement> e : competition.getAsJsonObject("localisation").entrySet()) {
                if (!out.has(e.getKey())) {
                    out.add(e.getKey(), e.getValue());
                }
            }
        }
        JsonArray games = new JsonArray();
        for (JsonElement g : array(out, "games")) {
            JsonObject game = new JsonObject();
            JsonObject item = s.get("items", str(g.getAsJsonObject(), "item"));
            if (item == null) {
                continue;
            }
            game.add("item", item);
            game.add("leaderboardUrl", g.getAsJsonObject().get("leaderboardUrl"));
            games.add(game);
        }
        out.add("games", games);
        return out;
    }

    static List<JsonObject> publicViews(Store s, List<JsonObject> competitions) {
        List<JsonObject> out = new ArrayList<>();
        competitions.forEach(c -> out.add(publicView(s, c, null)));
        return out;
    }
}
