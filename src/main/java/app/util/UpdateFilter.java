/*
 * Filters batches of sequenced key events per client so that only keys newer than the last one
 * seen are passed on. filter runs under lock: it reads the remembered sequence id for the
 * message's client, picks a cut-off, keeps the keys above it sorted by sequence id, and stores the
 * highest kept id for the next call. requestFullRefresh sets a flag that the next message with
 * keys consumes, so that message is accepted from its first key on. When every id in a message is
 * below the remembered one, the cut-off is dropped and all keys pass.
 */
package app.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.net.keys.KeyEventSocketMessage;
import app.net.keys.SequencedVirtualKey;

// Expected to be thread safe.
public class UpdateFilter {
    //
    // INSTANCE FIELDS
    //

    public final Map<String, Integer> lastVersions = new HashMap<>(2);

    /**
     * Guards lastVersions and the whole filter step; forceFull is atomic, so requestFullRefresh
     * can set it without taking the lock.
     */
    public final Object lock = new Object();

    public final AtomicBoolean forceFull = new AtomicBoolean(false);

    //
    // INSTANCE METHODS
    //

    public void requestFullRefresh() {
        forceFull.set(true);
    }

    public List<SequencedVirtualKey> filter(KeyEventSocketMessage msg) {
        synchronized (lock) {
            String clientId = msg.getClientId();
            Integer lastVersionObj = lastVersions.get(clientId);

            int lastVersion;
            // && short-circuits, so a message with no keys does not consume a pending full refresh
            // request.
            final boolean shouldForceUpdate = !msg.getKeys().isEmpty() && forceFull.getAndSet(false);
            if (shouldForceUpdate) {
                List<SequencedVirtualKey> currentKeys = msg.getKeys();
                // The cut-off sits just below the first key in message order, so that key and any
                // key with an equal or larger id pass even if a higher id is remembered.
                lastVersion = currentKeys.get(0).getSequenceId() - 1;
            } else if (lastVersionObj == null || isNewer(msg.getKeys(), lastVersionObj)) {
                // Reached for an unknown client, or when isNewer reports that the remembered id
                // exceeds every id in the message; e.g. a remembered 50 with keys 1, 2, 3 lets all
                // three through and resets the stored id to 3.
                lastVersion = Integer.MIN_VALUE;
            } else {
                // Otherwise only ids above the remembered one pass: a remembered 50 with keys 48
                // to 52 keeps 51 and 52.
                lastVersion = lastVersionObj;
            }

            List<SequencedVirtualKey> currentKeys = msg.getKeys();
            List<SequencedVirtualKey> filtered = new ArrayList<>(currentKeys.size());
            for (SequencedVirtualKey key : currentKeys) {
                if (key.getSequenceId() > lastVersion) {
                    filtered.add(key);
                }

            }

            // Sorting ascending puts the highest kept id last, which is the id that gets stored.
            Collections.sort(filtered,
                    (first, second) -> Integer.compare(first.getSequenceId(), second.getSequenceId()));

            // An empty result leaves the remembered id unchanged.
            if (!filtered.isEmpty()) {
                SequencedVirtualKey latestKey = filtered.get(filtered.size() - 1);

                lastVersions.put(clientId, latestKey.getSequenceId());
            }

            return filtered;
        }
    }

    public static boolean isNewer(Iterable<SequencedVirtualKey> keys, int lastVersion) {
        // max starts at 0, so an empty message gives true for any positive remembered id, and ids
        // at or below 0 never raise it.
        int max = 0;
        for (SequencedVirtualKey key : keys) {
            max = Math.max(max, key.getSequenceId());
        }
        return lastVersion > max;
    }
}
