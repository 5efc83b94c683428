// Stand-in for the support service's servers (Helpshift, a remote service that can't be had):
// keeps every record sent to a route and serves them back in order; it holds nothing else, so
// FAQ content and conversation messages are only what the run itself sent.
package com.helpshift.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SupportServer {

    private static final Map<String, List<Map<String, String>>> routes = new HashMap<>();
    private static long nextId = 1;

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
