// Stand-in for the support service's servers (Helpshift, a remote service that can't be had):
// keeps every record sent to a route and serves them back in order. It starts with the FAQ sections
// and questions of the data file named by system property "backend.data" (its "faq" key: sections
// with "title" and "questions" of "title" and "body"); conversation messages are only what the
// run itself sent.
package com.helpshift.network;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SupportServer {

    private static final Map<String, List<Map<String, String>>> routes = new HashMap<>();
    private static long nextId = 1;

    static {
        String data = System.getProperty("backend.data");
        if (data != null) {
            try (Reader reader = new InputStreamReader(new FileInputStream(data), StandardCharsets.UTF_8)) {
                JsonObject file = JsonParser.parseReader(reader).getAsJsonObject();
                int section = 0;
                for (JsonElement element : file.has("faq") ? file.getAsJsonArray("faq") : new JsonArray()) {
                    JsonObject json = element.getAsJsonObject();
                    String sectionId = "section-" + ++section;
                    post("/faq_sections/", record("publish_id", sectionId, "title", json.get("title").getAsString()));
                    int question = 0;
                    for (JsonElement q : json.getAsJsonArray("questions")) {
                        post("/faqs/", record("publish_id", sectionId + "-" + ++question, "section_publish_id", sectionId,
                                "title", q.getAsJsonObject().get("title").getAsString(),
                                "body", q.getAsJsonObject().get("body").getAsString()));
                    }
                }
            } catch (Exception e) {
                System.err.println("SupportServer: no FAQ from " + data + ": " + e);
            }
        }
    }

    private static Map<String, String> record(String... keysAndValues) {
        Map<String, String> record = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            record.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return record;
    }

    /** Keeps a copy of the record under the route, with an "id" and "created_at" added. */
    public static synchronized Map<String, String> post(String route, Map<String, String> body) {
        Map<String, String> record = new HashMap<>(body);
        record.put("id", String.valueOf(nextId++));
        record.put("created_at", String.valueOf(System.currentTimeMillis()));
        List<Map<String, String>> records = routes.get(route);
        if (records == null) {
            records = new ArrayList<>();
            routes.put(route, records);
        }
        records.add(record);
        return new HashMap<>(record);
    }

    /** The records sent to the route so far, oldest first. */
    public static synchronized List<Map<String, String>> get(String route) {
        List<Map<String, String>> records = new ArrayList<>();
        if (routes.containsKey(route)) {
            for (Map<String, String> record : routes.get(route)) {
                records.add(new HashMap<>(record));
            }
        }
        return records;
    }
}
