/*
 * Stand-in for the app's own backend (see Backend.java): relations, friend requests, follows, posts (hatches) with comments and likes, feeds, notifications, content reports, profile search and push devices.
 *
 * Collections (data file keys): "profiles" (the core's, with their "friends" and "follows" id lists),
 * "friendRequests" {from, to} (one without "to" is sent to every profile, each getting its own copy
 * when it first asks), "hatches" {createdBy, itemId, type, text, file, preview}, "comments"
 * {hatch, createdBy, content}, "points" {hatch, by}, "hashtags" {value}, "shares", "notifications"
 * (the core's: {owner, source, action, target, state}), "profileFeed" {profile, type, targetType, targetId}, "contentReports",
 * "devices".
 */
package backend;

import static backend.Backend.first;
import static backend.Backend.page;
import static backend.Backend.str;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Routes of this area; see Backend.route. */
final class SocialRoutes {
    private SocialRoutes() {
    }

    /** The profiles of the data file: the file's requests without a receiver go to the others only. */
    private static final java.util.Set<String> DATA_PROFILES = new java.util.HashSet<>();

    static void register(Backend b) {
        Store s = b.store;
        for (JsonObject p : s.all("profiles")) {
            DATA_PROFILES.add(str(p, "_id"));
        }

        // ---------------------------------------------------------------- relations
        b.route("GET", "profiles/my/relations", c -> {
            String me = welcome(b, c.user());
            JsonObject counts = new JsonObject();
            counts.addProperty("received", s.where("friendRequests", r -> me.equals(str(r, "to"))).size());
            counts.addProperty("sent", s.where("friendRequests", r -> me.equals(str(r, "from"))).size());
            return counts;
        });
        b.route("GET", "profiles/my/friend-requests", c -> {
            String me = welcome(b, c.user());
            boolean created = "true".equals(c.query.get("created"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : s.where("friendRequests", r -> me.equals(str(r, created ? "from" : "to")))) {
                JsonObject request = new JsonObject();
                request.addProperty("_id", str(r, "_id"));
                request.add("profile", profile(b, me, str(r, created ? "to" : "from")));
                out.add(request);
            }
            return page(c, filter(out, c.query.get("q")));
        });
        b.route("POST", "profiles/my/friend-requests", c -> {
            String me = welcome(b, c.user());
            String to = c.required("profile");
            s.find("profiles", to);
            if (friends(s, me, to)) {
                throw new Backend.HttpError(409, "already friends");
            }
            JsonObject request = first(s.where("friendRequests", r -> me.equals(str(r, "from")) && to.equals(str(r, "to"))));
            JsonObject asked = first(s.where("friendRequests", r -> to.equals(str(r, "from")) && me.equals(str(r, "to"))));
            if (request == null && asked != null) {
                // The person has asked already: asking back accepts their request, as its Accept does.
                request = asked;
                handled(s, asked);
                accept(b, asked);
            } else if (request == null) {
                request = new JsonObject();
                request.addProperty("from", me);
                request.addProperty("to", to);
                s.put("friendRequests", request);
                JsonObject data = new JsonObject();
                data.addProperty("friendRequestId", str(request, "_id"));
                notify(b, to, me, "FRIEND_REQUEST", data);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("_id", str(request, "_id"));
            answer.add("profile", profile(b, me, to));
            return answer;
        });
        b.route("POST", "profiles/my/friend-requests/{id}/accept", c -> {
            accept(b, received(b, c));
            return new JsonObject();
        });
        b.route("POST", "profiles/my/friend-requests/{id}/deny", c -> {
            JsonObject r = received(b, c);
            s.remove("friendRequests", str(r, "_id"));
            notify(b, str(r, "from"), str(r, "to"), "FRIEND_REQUEST_DENY", friendRequestData(r));
            return new JsonObject();
        });
        b.route("POST", "profiles/my/friend-requests/{id}/cancel", c -> {
            String me = welcome(b, c.user());
            JsonObject r = s.find("friendRequests", c.param("id"));
            if (!me.equals(str(r, "from"))) {
                throw new Backend.HttpError(404, "no such sent request");
            }
            return cancel(b, r);
        });
        b.route("POST", "profiles/{id}/friend-requests/cancel", c -> {
            String me = welcome(b, c.user());
            JsonObject r = first(s.where("friendRequests", x -> me.equals(str(x, "from")) && c.param("id").equals(str(x, "to"))));
            if (r == null) {
                throw new Backend.HttpError(404, "no request sent to " + c.param("id"));
            }
            return cancel(b, r);
        });
        b.route("DELETE", "profiles/{id}/friend", c -> {
            String me = welcome(b, c.user());
            Backend.mark(s.find("profiles", me), "friends", c.param("id"), false);
            Backend.mark(s.find("profiles", c.param("id")), "friends", me, false);
            return new JsonObject();
        });

        // ---------------------------------------------------------------- friends and follows
        for (String kind : new String[] {"friends", "followers", "follows"}) {
            b.route("GET", "profiles/{id}/" + kind, c -> {
                String me = welcome(b, c.user());
                String of = "my".equals(c.param("id")) ? me : c.param("id");
                List<JsonObject> out = new ArrayList<>();
                for (String id : related(b, of, kind)) {
                    // new=true lists the friends not yet seen; the plain list the others
                    if (kind.equals("friends") && Backend.ids(s.find("profiles", of), "seenFriends").contains(id) == "true".equals(c.query.get("new"))) {
                        continue;
                    }
                    out.add(profile(b, me, id));
                }
                return page(c, filter(out, c.query.get("q")));
            });
        }
        b.route("POST", "profiles/{id}/follow", c -> {
            String me = welcome(b, c.user());
            String to = c.param("id");
            s.find("profiles", to);
            if (Backend.mark(s.find("profiles", me), "follows", to, true)) {
                notify(b, to, me, "FOLLOW", null);
            }
            return new JsonObject();
        });
        b.route("DELETE", "profiles/{id}/follow", c -> {
            String me = welcome(b, c.user());
            Backend.mark(s.find("profiles", me), "follows", c.param("id"), false);
            return new JsonObject();
        });
        b.route("PUT", "profiles/my/follow/resolve", c -> {
            String me = welcome(b, c.user());
            for (String id : b.followersOf(me)) {
                Backend.mark(s.find("profiles", me), "seenFollowers", id, true);
            }
            return new JsonObject();
        });
        b.route("GET", "profiles/my/suggestions", c -> {
            String me = welcome(b, c.user());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : s.where("profiles", p -> !me.equals(str(p, "_id")) && !friends(s, me, str(p, "_id")))) {
                out.add(profile(b, me, str(p, "_id")));
            }
            return page(c, filter(out, c.query.get("q")));
        });
        b.route("GET", "profiles/my/discover-friends", c -> {
            String me = welcome(b, c.user());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : s.where("profiles", p -> !me.equals(str(p, "_id")) && !friends(s, me, str(p, "_id")))) {
                JsonObject result = new JsonObject();
                // its own id: the app caches records of every kind by id, so a result under its profile's id would clash with the profile
                result.addProperty("_id", "discovery-" + str(p, "_id"));
                List<String> common = intersect(related(b, me, "friends"), related(b, str(p, "_id"), "friends"));
                boolean friendOfFriend = !common.isEmpty();
                result.addProperty("rationale", friendOfFriend ? "FRIEND_OF_FRIEND" : "TOP_POSTER");
                result.add("profile", profile(b, me, str(p, "_id")));
                // what the rationale names (the app's ProfileSummary): the person's post count, the friends in common and one of them
                JsonObject rationaleData = new JsonObject();
                rationaleData.addProperty("numberOfHatches", s.where("hatches", h -> str(p, "_id").equals(str(h, "createdBy"))).size());
                rationaleData.addProperty("commonFriends", common.size());
                if (friendOfFriend) {
                    rationaleData.add("profile", profile(b, me, common.get(0)));
                }
                result.add("rationaleData", rationaleData);
                out.add(result);
            }
            return page(c, filter(out, c.query.get("q")));
        });
        b.route("GET", "profiles", c -> {
            String me = welcome(b, c.user());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : s.where("profiles", p -> !me.equals(str(p, "_id")))) {
                out.add(profile(b, me, str(p, "_id")));
            }
            return page(c, filter(out, c.query.get("q")));
        });

        // ---------------------------------------------------------------- posts
        b.route("GET", "hatches", c -> {
            String me = c.userId;
            String profileId = c.query.get("profileId");
            String itemId = c.query.get("itemId");
            String hashtagId = c.query.get("hashtagId");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject h : s.all("hatches")) {
                if ((profileId == null || profileId.equals(str(h, "createdBy")) || ("my".equals(profileId) && str(h, "createdBy").equals(me)))
                        && (itemId == null || itemId.equals(str(h, "itemId")))) {
                    JsonObject p = post(b, me, h); // its links cover its comments' tags: a tag typed in a comment puts the post on the tag's page
                    if (hashtagId == null || p.getAsJsonObject("links").get("hashtags").toString().contains("\"" + hashtagId + "\"")) {
                        out.add(0, p);
                    }
                }
            }
            JsonObject list = new JsonObject();
            list.add("hatches", Backend.GSON.toJsonTree(out));
            return list;
        });
        b.route("GET", "feed", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject h : s.all("hatches")) {
                out.add(0, post(b, c.userId, h));
            }
            return page(c, out);
        });
        b.route("GET", "hatches/{id}", c -> post(b, c.userId, s.find("hatches", c.param("id"))));
        b.route("POST", "hatches", c -> {
            String me = c.user();
            java.util.Map<String, Backend.Part> parts = c.parts();
            if (!parts.containsKey("file")) {
                throw new Backend.HttpError(400, "missing file");
            }
            JsonObject h = new JsonObject();
            h.addProperty("createdBy", me);
            h.addProperty("createdAt", Backend.now());
            for (String part : new String[] {"itemId", "type", "text", "width", "height"}) {
                if (parts.containsKey(part)) {
                    h.addProperty(part, unquote(parts.get(part).text()));
                }
            }
            for (String file : new String[] {"file", "preview"}) {
                if (parts.containsKey(file)) {
                    // Kept as the core keeps uploads: served back at files/{id}.
                    String id = s.newId();
                    s.files.put(id, new Object[] {parts.get(file).contentType, parts.get(file).bytes});
                    JsonObject ref = new JsonObject();
                    ref.addProperty("_id", id);
                    ref.addProperty("url", "http://" + c.request.getHeader("Host") + "/files/" + id);
                    h.add(file, ref);
                }
            }
            s.put("hatches", h);
            return post(b, me, h);
        });
        b.route("DELETE", "hatches/{id}", c -> {
            JsonObject h = s.find("hatches", c.param("id"));
            if (!c.user().equals(str(h, "createdBy"))) {
                throw new Backend.HttpError(403, "not your post");
            }
            s.remove("hatches", c.param("id"));
            return new JsonObject();
        });
        b.route("GET", "hatches/{id}/points", c -> {
            JsonArray points = new JsonArray();
            for (JsonObject p : s.where("points", p -> c.param("id").equals(str(p, "hatch")))) {
                JsonObject like = new JsonObject();
                like.addProperty("points", 1);
                like.add("createdBy", profile(b, c.userId, str(p, "by")));
                points.add(like);
            }
            JsonObject answer = new JsonObject();
            answer.add("points", points);
            return answer;
        });
        b.route("POST", "hatches/{id}/points", c -> {
            String me = c.user();
            JsonObject h = s.find("hatches", c.param("id"));
            boolean like = c.json().has("like") && c.json().get("like").getAsBoolean();
            List<JsonObject> mine = s.where("points", p -> str(h, "_id").equals(str(p, "hatch")) && me.equals(str(p, "by")));
            if (like && mine.isEmpty()) {
                JsonObject point = new JsonObject();
                point.addProperty("hatch", str(h, "_id"));
                point.addProperty("by", me);
                s.put("points", point);
                notifyAbout(b, str(h, "createdBy"), me, "LIKE", h);
            } else if (!like) {
                for (JsonObject p : mine) {
                    s.remove("points", str(p, "_id"));
                }
            }
            return post(b, me, h);
        });
        b.route("POST", "hatches/{id}/shares", c -> {
            JsonObject share = new JsonObject();
            share.addProperty("hatch", s.find("hatches", c.param("id")).get("_id").getAsString());
            share.addProperty("by", c.user());
            share.addProperty("to", c.parts().containsKey("userId") ? unquote(c.parts().get("userId").text()) : null);
            return s.put("shares", share);
        });

        // ---------------------------------------------------------------- comments
        b.route("GET", "hatches/{id}/comments", c -> {
            s.find("hatches", c.param("id"));
            JsonArray comments = new JsonArray();
            StringBuilder text = new StringBuilder();
            for (JsonObject m : comments(s, c.param("id"))) {
                comments.add(comment(b, c.userId, m));
                text.append(' ').append(str(m, "content"));
            }
            JsonObject answer = new JsonObject();
            answer.add("comments", comments);
            answer.add("links", links(s, text.toString()));
            return answer;
        });
        b.route("POST", "hatches/{id}/comments", c -> {
            String me = c.user();
            JsonObject h = s.find("hatches", c.param("id"));
            JsonObject m = new JsonObject();
            m.addProperty("hatch", str(h, "_id"));
            m.addProperty("createdBy", me);
            m.addProperty("content", tokens(c.required("content")));
            m.addProperty("createdAt", Backend.now());
            s.put("comments", m);
            JsonObject data = new JsonObject();
            data.add("comment", m.deepCopy());
            data.add("links", links(s, str(m, "content")));
            notify(b, str(h, "createdBy"), me, "COMMENT", data, target(h));
            // each person the comment mentions hears of it once, with the same comment and links
            java.util.Set<String> mentioned = new java.util.HashSet<>();
            for (JsonElement mention : data.getAsJsonObject("links").getAsJsonArray("mentions")) {
                String to = str(mention.getAsJsonObject(), "entityId");
                if (mentioned.add(to)) {
                    notify(b, to, me, "MENTION", data, target(h));
                }
            }
            return comment(b, me, m);
        });
        b.route("GET", "hatches/{hatchId}/comments/{commentId}", c -> withContext(b, c.userId, comment(b, c)));
        b.route("PUT", "hatches/{hatchId}/comments/{commentId}", c -> {
            JsonObject m = own(c, comment(b, c));
            m.addProperty("content", tokens(c.required("content")));
            m.addProperty("updatedAt", Backend.now());
            return comment(b, c.userId, m);
        });
        b.route("DELETE", "hatches/{hatchId}/comments/{commentId}", c -> {
            own(c, comment(b, c)).addProperty("removed", true);
            return new JsonObject();
        });
        b.route("POST", "hatches/{hatchId}/comments/{commentId}/restore", c -> {
            JsonObject m = own(c, comment(b, c));
            m.addProperty("removed", false);
            return withContext(b, c.userId, m);
        });

        // ---------------------------------------------------------------- hashtags, profile feed
        b.route("GET", "hashtags", c -> {
            String q = c.query.get("q");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : s.all("hashtags")) {
                if (q == null || str(t, "value").toLowerCase(Locale.ROOT).contains(q.replace("#", "").toLowerCase(Locale.ROOT))) {
                    out.add(hashtag(t));
                }
            }
            return page(c, out);
        });
        b.route("GET", "profiles/{id}/feed", c -> {
            String me = c.userId == null ? null : welcome(b, c.userId);
            String of = "my".equals(c.param("id")) ? c.user() : c.param("id");
            List<JsonObject> out = new ArrayList<>();
            for (String other : related(b, of, "friends")) {
                JsonObject since = s.get("friendships", friendshipId(of, other));
                out.add(feedEntry(of + "-" + other, "BECAME_FRIENDS", "PROFILE", other, profile(b, me, other), since == null ? new JsonObject() : since));
            }
            for (JsonObject e : s.where("profileFeed", e -> of.equals(str(e, "profile")))) {
                JsonObject target = "ITEM".equals(str(e, "targetType")) ? s.get("items", str(e, "targetId"))
                        : s.get("profiles", str(e, "targetId")) == null ? null : profile(b, me, str(e, "targetId"));
                if (target != null) {
                    out.add(feedEntry(str(e, "_id"), str(e, "type"), str(e, "targetType"), str(e, "targetId"), target, e));
                }
            }
            return page(c, out);
        });

        // ---------------------------------------------------------------- notifications, reports, devices
        b.route("GET", "profiles/my/notifications", c -> {
            String me = welcome(b, c.user());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject n : s.where("notifications", n -> me.equals(str(n, "owner")))) {
                out.add(0, n);
            }
            return page(c, out);
        });
        b.route("GET", "profiles/my/notifications/count", c -> {
            String me = welcome(b, c.user());
            String state = c.query.get("state");
            JsonObject count = new JsonObject();
            count.addProperty("count", s.where("notifications", n -> me.equals(str(n, "owner"))
                    && (state == null || state.equals(str(n, "state")))).size());
            return count;
        });
        b.route("PUT", "profiles/my/notifications/resolve", c -> {
            String me = c.user();
            JsonObject body = c.json();
            boolean all = body.has("all") && body.get("all").getAsBoolean();
            String ids = body.has("notificationIds") ? body.get("notificationIds").toString() : "[]";
            for (JsonObject n : s.where("notifications", n -> me.equals(str(n, "owner")))) {
                if (all || ids.contains("\"" + str(n, "_id") + "\"")) {
                    n.addProperty("state", "SEEN");
                }
            }
            return new JsonObject();
        });
        b.route("POST", "content-reports", c -> {
            JsonObject report = c.json();
            if (report.entrySet().isEmpty()) {
                throw new Backend.HttpError(400, "empty report");
            }
            report.addProperty("by", c.user());
            report.addProperty("createdAt", Backend.now());
            return s.put("contentReports", report);
        });
        b.route("POST", "profiles/my/devices", c -> {
            String me = c.user();
            String registrationId = c.required("registrationId");
            JsonObject device = first(s.where("devices", d -> registrationId.equals(str(d, "registrationId"))));
            device = device == null ? c.json() : device;
            device.addProperty("profile", me);
            return s.put("devices", device);
        });
    }

    // -------------------------------------------------------------------- helpers

    /** The data file's requests without a receiver reach every new profile with an account: each gets its own copy once. */
    private static String welcome(Backend b, String me) {
        Store s = b.store;
        JsonObject own = s.get("profiles", me);
        if (DATA_PROFILES.contains(me) || own == null || (own.has("anonymous") && own.get("anonymous").getAsBoolean())) {
            return me;
        }
        for (JsonObject template : s.where("friendRequests", r -> !r.has("to") && !me.equals(str(r, "from")))) {
            JsonArray given = template.has("givenTo") ? template.getAsJsonArray("givenTo") : new JsonArray();
            if (given.toString().contains("\"" + me + "\"") || friends(s, me, str(template, "from"))) {
                continue;
            }
            given.add(me);
            template.add("givenTo", given);
            JsonObject copy = new JsonObject();
            copy.addProperty("_id", str(template, "_id") + "-" + me); // known to a push that carries it
            copy.addProperty("from", str(template, "from"));
            copy.addProperty("to", me);
            s.put("friendRequests", copy);
            JsonObject data = new JsonObject();
            data.addProperty("friendRequestId", str(copy, "_id"));
            b.notify(me, notification(s, me, str(template, "from"), "FRIEND_REQUEST", data));
        }
        return me;
    }

    private static JsonObject received(Backend b, Backend.Call c) {
        Store s = b.store;
        String me = welcome(b, c.user());
        JsonObject r = s.find("friendRequests", c.param("id"));
        if (!me.equals(str(r, "to"))) {
            throw new Backend.HttpError(404, "no such received request");
        }
        handled(s, r);
        return r;
    }

    /** The receiver's notifications of the request are handled (answered or cancelled): their Accept/Deny go. */
    private static void handled(Store s, JsonObject r) {
        for (JsonObject n : s.where("notifications", n -> str(r, "to").equals(str(n, "owner")) && n.has("action")
                && n.getAsJsonObject("action").get("data") instanceof JsonObject
                && str(r, "_id").equals(str(n.getAsJsonObject("action").getAsJsonObject("data"), "friendRequestId")))) {
            n.addProperty("handled", true);
        }
    }

    /** An accepted request: both are friends, and its sender hears of it. */
    private static void accept(Backend b, JsonObject r) {
        b.store.remove("friendRequests", str(r, "_id"));
        befriend(b.store, str(r, "from"), str(r, "to"));
        notify(b, str(r, "from"), str(r, "to"), "FRIEND", friendRequestData(r));
    }

    /** A cancel reaches the receiver's sockets only: the notifications list has no row that names it. */
    private static JsonObject cancel(Backend b, JsonObject r) {
        b.store.remove("friendRequests", str(r, "_id"));
        handled(b.store, r);
        b.send(str(r, "to"), "notification:created", notification(b.store, str(r, "to"), str(r, "from"), "FRIEND_REQUEST_CANCEL", friendRequestData(r)));
        return new JsonObject();
    }

    private static JsonObject friendRequestData(JsonObject r) {
        JsonObject data = new JsonObject();
        data.addProperty("friendRequestId", str(r, "_id"));
        return data;
    }

    static boolean friends(Store s, String x, String y) {
        return x != null && Backend.ids(s.get("profiles", x), "friends").contains(y);
    }

    private static void befriend(Store s, String x, String y) {
        Backend.mark(s.find("profiles", x), "friends", y, true);
        Backend.mark(s.find("profiles", y), "friends", x, true);
        // When they became friends, as the profile feed dates the entry (the data file's "friendships" date its friends).
        JsonObject friendship = new JsonObject();
        friendship.addProperty("_id", friendshipId(x, y));
        friendship.addProperty("createdAt", Backend.now());
        s.put("friendships", friendship);
    }

    private static String friendshipId(String x, String y) {
        return x.compareTo(y) < 0 ? x + "-" + y : y + "-" + x;
    }

    /** Ids of the profile's friends, followers or follows that still have a profile. */
    static List<String> related(Backend b, String of, String kind) {
        List<String> ids = kind.equals("followers") ? b.followersOf(of) : Backend.ids(b.store.find("profiles", of), kind);
        ids.removeIf(id -> b.store.get("profiles", id) == null);
        return ids;
    }

    private static List<String> intersect(List<String> x, List<String> y) {
        List<String> out = new ArrayList<>(x);
        out.retainAll(y);
        return out;
    }

    /** The profile as the viewer sees it (the core's public profile, with its relation to the viewer). */
    static JsonObject profile(Backend b, String viewer, String id) {
        return b.store.get("profiles", id) == null ? new JsonObject() : b.publicProfile(id, viewer);
    }

    private static final Pattern HASHTAG = Pattern.compile("#(\\w+)");
    private static final Pattern TYPED_HASHTAG = Pattern.compile("(?<!\\{)#(\\w+)");
    private static final Pattern MENTION = Pattern.compile("\\{\\{\\{@([^{}]+)\\}\\}\\}");

    /** A comment's text with each hashtag still plain in the token form the app links ({{{#tag}}}), as the app sends its typed ones. */
    private static String tokens(String text) {
        return TYPED_HASHTAG.matcher(text).replaceAll("{{{#$1}}}");
    }

    /** The hashtags the text names, each made once in the store. */
    private static JsonArray hashtags(Store s, String text) {
        JsonArray out = new JsonArray();
        Matcher m = HASHTAG.matcher(text == null ? "" : text);
        while (m.find()) {
            String value = m.group(1);
            JsonObject tag = first(s.where("hashtags", t -> value.equalsIgnoreCase(str(t, "value"))));
            if (tag == null) {
                tag = new JsonObject();
                tag.addProperty("value", value);
                s.put("hashtags", tag);
            }
            out.add(hashtag(tag));
        }
        return out;
    }

    /** The profiles the text's mention tokens ({{{@id}}}, as the app writes a picked person) name, as the app's Mention. */
    private static JsonArray mentions(Store s, String text) {
        JsonArray out = new JsonArray();
        Matcher m = MENTION.matcher(text == null ? "" : text);
        while (m.find()) {
            JsonObject profile = s.get("profiles", m.group(1));
            if (profile != null) {
                JsonObject mention = new JsonObject();
                mention.addProperty("entityId", str(profile, "_id"));
                mention.addProperty("name", str(profile, "name"));
                out.add(mention);
            }
        }
        return out;
    }

    private static JsonObject hashtag(JsonObject tag) {
        JsonObject out = new JsonObject();
        out.addProperty("entityId", str(tag, "_id"));
        out.addProperty("value", str(tag, "value"));
        return out;
    }

    private static JsonObject links(Store s, String text) {
        JsonObject links = new JsonObject();
        links.add("hashtags", hashtags(s, text));
        links.add("mentions", mentions(s, text));
        links.add("itemMentions", new JsonArray());
        return links;
    }

    /** A post as the viewer sees it: its author, points and own points, comments and links. */
    private static JsonObject post(Backend b, String viewer, JsonObject h) {
        Store s = b.store;
        JsonObject p = h.deepCopy();
        String id = str(h, "_id");
        p.add("createdBy", profile(b, viewer, str(h, "createdBy")));
        List<JsonObject> points = s.where("points", x -> id.equals(str(x, "hatch")));
        p.addProperty("totalPoints", points.size());
        p.addProperty("ownPoints", viewer != null && points.stream().anyMatch(x -> viewer.equals(str(x, "by"))) ? 1 : 0);
        JsonArray from = new JsonArray();
        for (JsonObject x : points) {
            from.add(profile(b, viewer, str(x, "by")));
        }
        p.add("pointsFrom", from);
        JsonArray comments = new JsonArray();
        StringBuilder text = new StringBuilder(String.valueOf(str(h, "text")));
        for (JsonObject m : comments(s, id)) {
            comments.add(comment(b, viewer, m));
            text.append(' ').append(str(m, "content"));
        }
        p.add("comments", comments);
        p.add("links", links(s, text.toString())); // its comments' tags too, which its comment rows link
        JsonObject item = s.get("items", str(h, "itemId"));
        if (item != null) {
            p.add("item", Backend.oneArt(item.deepCopy()));
        }
        if (h.has("width") && h.has("height")) {
            JsonObject size = new JsonObject();
            size.addProperty("width", h.get("width").getAsInt());
            size.addProperty("height", h.get("height").getAsInt());
            p.add("dimensions", size);
        }
        return p;
    }

    /** A post's comments newest first, as its posts are listed (the app shows them the other way round, the newest at the end). */
    private static List<JsonObject> comments(Store s, String hatchId) {
        List<JsonObject> out = s.where("comments", m -> hatchId.equals(str(m, "hatch")));
        java.util.Collections.reverse(out);
        return out;
    }

    private static JsonObject comment(Backend b, String viewer, JsonObject m) {
        Store s = b.store;
        JsonObject out = m.deepCopy();
        out.add("createdBy", profile(b, viewer, str(m, "createdBy")));
        if (!out.has("removed")) {
            out.addProperty("removed", false);
        }
        return out;
    }

    private static JsonObject comment(Backend b, Backend.Call c) {
        Store s = b.store;
        JsonObject m = s.find("comments", c.param("commentId"));
        if (!c.param("hatchId").equals(str(m, "hatch"))) {
            throw new Backend.HttpError(404, "comment not on this post");
        }
        return m;
    }

    private static JsonObject own(Backend.Call c, JsonObject m) {
        if (!c.user().equals(str(m, "createdBy"))) {
            throw new Backend.HttpError(403, "not your comment");
        }
        return m;
    }

    private static JsonObject withContext(Backend b, String viewer, JsonObject m) {
        Store s = b.store;
        JsonObject answer = new JsonObject();
        answer.add("comment", comment(b, viewer, m));
        answer.add("links", links(s, str(m, "content")));
        return answer;
    }

    private static JsonObject feedEntry(String id, String type, String targetType, String targetId, JsonObject content, JsonObject from) {
        JsonObject e = new JsonObject();
        e.addProperty("_id", id);
        e.addProperty("type", type);
        e.addProperty("targetType", targetType);
        e.addProperty("targetId", targetId);
        e.add("createdAt", from.has("createdAt") ? from.get("createdAt") : new com.google.gson.JsonPrimitive(0));
        e.add("content", content);
        return e;
    }

    /** A plain multipart part's value (Retrofit sends @Part strings as JSON). */
    private static String unquote(String value) {
        try {
            JsonElement json = JsonParser.parseString(value);
            return json.isJsonPrimitive() ? json.getAsString() : value;
        } catch (RuntimeException e) {
            return value;
        }
    }

    private static List<JsonObject> filter(List<JsonObject> list, String q) {
        if (q == null || q.isEmpty()) {
            return list;
        }
        String needle = q.toLowerCase(Locale.ROOT);
        Predicate<JsonObject> matches = o -> {
            JsonObject p = o.has("profile") ? o.getAsJsonObject("profile") : o;
            String name = str(p, "name");
            return name != null && name.toLowerCase(Locale.ROOT).contains(needle);
        };
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) {
            if (matches.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    private static JsonObject notification(Store s, String to, String from, String type, JsonObject data) {
        JsonObject source = new JsonObject();
        JsonObject actor = s.get("profiles", from);
        source.addProperty("type", "PROFILE");
        source.addProperty("_id", from);
        source.addProperty("title", str(actor, "name"));
        if (actor != null && actor.has("avatar") && actor.get("avatar").isJsonObject()) {
            source.add("image", actor.get("avatar"));
        }
        JsonObject action = new JsonObject();
        action.addProperty("type", type);
        if (data != null) {
            action.add("data", data);
        }
        JsonObject n = new JsonObject();
        n.add("source", source);
        n.add("action", action);
        return n;
    }

    /** Another user's action: a notification for the receiver, pushed on their open sockets. */
    static void notify(Backend b, String to, String from, String type, JsonObject data) {
        notify(b, to, from, type, data, null);
    }

    private static void notify(Backend b, String to, String from, String type, JsonObject data, JsonObject target) {
        if (to == null || to.equals(from)) {
            return;
        }
        JsonObject n = notification(b.store, to, from, type, data);
        if (target != null) {
            n.add("target", target);
        }
        b.send(to, "notification:created", b.notify(to, n));
    }

    private static void notifyAbout(Backend b, String to, String from, String type, JsonObject hatch) {
        notify(b, to, from, type, null, target(hatch));
    }

    /** A notification's target: the post it is about. */
    private static JsonObject target(JsonObject hatch) {
        JsonObject target = new JsonObject();
        target.addProperty("type", "HATCH");
        target.addProperty("_id", str(hatch, "_id"));
        return target;
    }
}
