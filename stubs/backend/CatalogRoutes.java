/*
 * Stand-in for the app's own backend (see Backend.java): the catalog: rooms and their content, items, tags, search, the widget's content, avatars and precaches.
 *
 * Data file collections: "rooms" (the app's Room, plus "blocks": [{_id, type, title, "items": [item ids]}]),
 * "items" (the app's ItemDetails, plus "tags": [tag ids], "likes" and "playedBy": [profile ids],
 * which answers turn into totalPoints/ownPoints and profile lists), "tags" ({_id, name}),
 * "avatars" (ContentReference) and "itemPrecaches" (PackageItem). Each profile's "myGames" holds
 * [{item, accessedAt}], newest first; feedback goes to "itemFeedback".
 */
package backend;

import static backend.Backend.str;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Routes of this area; see Backend.route. */
final class CatalogRoutes {
    /** Item fields the server keeps to itself. */
    private static final String[] SERVER_FIELDS = {"likes", "playedBy"};

    private CatalogRoutes() {
    }

    static void register(Backend b) {
        Store s = b.store;

        // ------------------------------------------------------------ rooms

        b.route("GET", "rooms/", call -> {
            JsonArray rooms = new JsonArray();
            for (JsonObject room : s.all("rooms")) {
                JsonObject out = room.deepCopy();
                out.remove("blocks");
                rooms.add(out);
            }
            return rooms;
        });

        b.route("GET", "rooms/{id}/content", call -> {
            JsonObject room = s.get("rooms", call.param("id"));
            if (room == null) {
                room = s.where("rooms", r -> call.param("id").equals(str(r, "roomId"))).stream().findFirst()
                        .orElseThrow(() -> new Backend.HttpError(404, "room " + call.param("id") + " not found"));
            }
            JsonArray blocks = new JsonArray();
            for (JsonElement element : room.has("blocks") ? room.getAsJsonArray("blocks") : new JsonArray()) {
                JsonObject block = element.getAsJsonObject().deepCopy();
                JsonArray items = new JsonArray();
                for (String id : Backend.ids(block, "items")) {
                    JsonObject item = s.get("items", id);
                    if (item != null) {
                        items.add(item(item, call.userId));
                    }
                }
                block.add("items", items);
                blocks.add(block);
            }
            JsonObject out = new JsonObject();
            out.add("blocks", blocks);
            return out;
        });

        // ------------------------------------------------------------ items

        // Lists of items (ItemSnapshot): liked by a profile, by tag, by a name query or by player count.
        b.route("GET", "items", call -> {
            String likedBy = call.query.get("likedBy");
            String tag = call.query.get("tag");
            String q = call.query.get("q");
            int min = call.intQuery("minPlayerCount", Integer.MIN_VALUE);
            int max = call.intQuery("maxPlayerCount", Integer.MAX_VALUE);
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject item : s.all("items")) {
                if ((likedBy == null || Backend.ids(item, "likes").contains(likedBy))
                        && (tag == null || Backend.ids(item, "tags").contains(tag))
                        && (q == null || named(item, q))
                        && players(item, "maxPlayerCount", 1) >= min && players(item, "minPlayerCount", 1) <= max) {
                    items.add(Backend.oneArt(item(item, call.userId)));
                }
            }
            return Backend.page(call, items);
        });

        b.route("GET", "items/slug/{slug}", call -> item(s.where("items", i -> call.param("slug").equals(str(i, "slug")))
                .stream().findFirst().orElseThrow(() -> new Backend.HttpError(404, "no item " + call.param("slug"))), call.userId));

        b.route("GET", "items/{id}", call -> item(find(s, call.param("id")), call.userId));

        b.route("GET", "items/{id}/likes", call -> profiles(b, find(s, call.param("id")), "likes", call));

        // A like: the body {like: false} takes it back; no body likes.
        b.route("POST", "items/{id}/likes", call -> {
            JsonObject body = call.json();
            boolean like = !body.has("like") || body.get("like").getAsBoolean();
            Backend.mark(find(s, call.param("id")), "likes", call.user(), like);
            return new JsonObject();
        });

        b.route("DELETE", "items/{id}/likes", call -> {
            Backend.mark(find(s, call.param("id")), "likes", call.user(), false);
            return new JsonObject();
        });

        b.route("GET", "items/{id}/played-by", call -> profiles(b, find(s, call.param("id")), "playedBy", call));

        b.route("POST", "items/{id}/feedback", call -> {
            JsonObject feedback = call.json();
            feedback.addProperty("item", find(s, call.param("id")).get("_id").getAsString());
            feedback.addProperty("owner", call.user());
            feedback.addProperty("createdAt", Backend.now());
            return s.put("itemFeedback", feedback);
        });

        // ------------------------------------------------------------ tags and search

        b.route("GET", "tags", call -> {
            JsonObject out = new JsonObject();
            out.add("tags", Backend.GSON.toJsonTree(s.all("tags")));
            return out;
        });

        // Search results (SearchResult, with the first art as selectedArt): games with the tag and whose name holds the query, up to the limit.
        b.route("GET", "search/items", call -> {
            String tag = call.query.get("tag");
            String q = call.query.get("q");
            int limit = call.intQuery("limit", 50);
            JsonArray results = new JsonArray();
            for (JsonObject item : s.all("items")) {
                if (results.size() < limit && "GAME".equals(str(item, "contentType"))
                        && (tag == null || Backend.ids(item, "tags").contains(tag)) && (q == null || named(item, q))) {
                    JsonObject result = new JsonObject();
                    result.add("_id", item.get("_id"));
                    result.add("contentType", item.get("contentType"));
                    result.add("name", item.get("name"));
                    result.add("selectedArt", Backend.oneArt(item.deepCopy()).get("art"));
                    results.add(result);
                }
            }
            JsonObject out = new JsonObject();
            out.add("results", results);
            return out;
        });

        // ------------------------------------------------------------ widget, avatars, precaches

        // The widget's games (RemoteItem: _id, name, art).
        b.route("GET", "public/widget/content", call -> {
            JsonArray results = new JsonArray();
            for (JsonObject item : s.where("items", i -> "GAME".equals(str(i, "contentType")))) {
                JsonObject out = new JsonObject();
                out.add("_id", item.get("_id"));
                out.add("name", item.get("name"));
                out.add("art", item.has("art") ? item.get("art") : new JsonArray());
                results.add(out);
            }
            JsonObject out = new JsonObject();
            out.add("results", results);
            return out;
        });

        // Art placeholders (the data file's art urls point here): a plain square in a colour of the name's own.
        b.route("GET", "art/{file}", call -> {
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = image.getGraphics();
            g.setColor(new java.awt.Color(call.param("file").hashCode() & 0xFFFFFF));
            g.fillRect(0, 0, 64, 64);
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", png);
            return new okhttp3.mockwebserver.MockResponse().setHeader("Content-Type", "image/png")
                    .setBody(new okio.Buffer().write(png.toByteArray()));
        });

        b.route("GET", "avatars", call -> Backend.page(call, s.all("avatars")));

        b.route("GET", "item-precaches", call -> {
            JsonObject out = new JsonObject();
            out.add("results", Backend.GSON.toJsonTree(s.all("itemPrecaches")));
            return out;
        });

        // ------------------------------------------------------------ the own games list

        b.route("GET", "lists/my-games", call -> {
            JsonArray items = new JsonArray();
            for (JsonElement entry : myGames(s, call.user())) {
                JsonObject item = s.get("items", str(entry.getAsJsonObject(), "item"));
                if (item != null) {
                    JsonObject out = item(item, call.userId);
                    out.add("accessedAt", entry.getAsJsonObject().get("accessedAt"));
                    items.add(out);
                }
            }
            JsonObject out = new JsonObject();
            out.add("items", items);
            return out;
        });

        b.route("PUT", "lists/my-games/items/{id}", call -> {
            String id = find(s, call.param("id")).get("_id").getAsString();
            JsonArray games = myGames(s, call.user());
            removeGame(games, id);
            JsonObject entry = new JsonObject();
            entry.addProperty("item", id);
            entry.addProperty("accessedAt", Backend.now());
            JsonArray reordered = new JsonArray();
            reordered.add(entry);
            reordered.addAll(games);
            s.find("profiles", call.user()).add("myGames", reordered);
            return new JsonObject();
        });

        b.route("DELETE", "lists/my-games/items/{id}", call -> {
            removeGame(myGames(s, call.user()), call.param("id"));
            return new JsonObject();
        });
    }

    /** An item by its id, version id or slug (the app fills {id} with either id), or a 404. */
    private static JsonObject find(Store s, String id) {
        JsonObject item = s.get("items", id);
        if (item == null) {
            item = s.where("items", i -> id.equals(str(i, "itemVersionId")) || id.equals(str(i, "slug"))).stream()
                    .findFirst().orElse(null);
        }
        if (item == null) {
            throw new Backend.HttpError(404, "item " + id + " not found");
        }
        return item;
    }

    /** An item as a viewer sees it: likes counted (totalPoints), the viewer's own (ownPoints) and its share link (deeplink). */
    private static JsonObject item(JsonObject stored, String viewerId) {
        JsonObject out = stored.deepCopy();
        for (String field : SERVER_FIELDS) {
            out.remove(field);
        }
        List<String> likes = Backend.ids(stored, "likes");
        out.addProperty("totalPoints", likes.size());
        out.addProperty("ownPoints", viewerId != null && likes.contains(viewerId) ? 1 : 0);
        // Its share link, which the app's link filter opens.
        out.addProperty("deeplink", "https://link.hatch.live/shared/item/" + str(stored, "_id"));
        return out;
    }

    /** A page of the profiles an item's id list names (UserProfileList). */
    private static JsonObject profiles(Backend b, JsonObject item, String field, Backend.Call call) {
        List<JsonObject> profiles = new ArrayList<>();
        for (String id : Backend.ids(item, field)) {
            if (b.store.get("profiles", id) != null) {
                profiles.add(b.publicProfile(id, call.userId));
            }
        }
        return Backend.page(call, profiles);
    }

    private static JsonArray myGames(Store s, String userId) {
        JsonObject profile = s.find("profiles", userId);
        if (!profile.has("myGames") || !profile.get("myGames").isJsonArray()) {
            profile.add("myGames", new JsonArray());
        }
        return profile.getAsJsonArray("myGames");
    }

    private static void removeGame(JsonArray games, String id) {
        for (int i = games.size() - 1; i >= 0; i--) {
            if (id.equals(str(games.get(i).getAsJsonObject(), "item"))) {
                games.remove(i);
            }
        }
    }

    private static boolean named(JsonObject item, String query) {
        String name = str(item, "name");
        return name != null && name.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT));
    }

    private static int players(JsonObject item, String field, int otherwise) {
        return item.has(field) ? item.get(field).getAsInt() : otherwise;
    }
}
