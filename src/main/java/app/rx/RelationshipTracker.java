/*
 * Keeps a newest-first list of tracked users, each paired with a payload and matched by user id.
 * It also keeps a separate map of the last recorded relationship status for each id. track
 * replaces any earlier entry for the same id. recordStatus stores a user's resolved status, and
 * applyStatus later merges it into another profile object through RelationshipStatus.getStronger.
 * Neither structure is synchronized.
 */
package app.rx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import live.hatch.data.user.RelationshipStatus;

import app.linking.token.UserProfile;

public class RelationshipTracker<T> {
    public final Map<String, RelationshipStatus> statusById = new HashMap<>(0);
    public final List<TrackedItem<T>> entries = new ArrayList<>(0);

    public static final class TrackedItem<T> {
        public final UserProfile item;
        public final T payload;

        public TrackedItem(UserProfile item, T payload) {
            this.item = item;
            this.payload = payload;
        }

        public T getPayload() {
            return payload;
        }

        public UserProfile getItem() {
            return item;
        }
    }

    public Iterable<TrackedItem<T>> getEntries() {
        return entries;
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    /**
     * Entries with a null id never match. Matches are collected first and removed after the loop,
     * because removing during the for-each would break iteration. users is walked once for each
     * entry, so it must be re-iterable. Example: entries with ids a, b, a and users [a] lose both
     * a entries and keep b.
     */
    public void removeEntriesFor(Iterable<UserProfile> users) {
        List<TrackedItem<T>> toRemove = null;
        for (TrackedItem<T> entry : entries) {
            String id = entry.getItem().getId();
            if (id == null) {
                continue;
            }
            for (UserProfile user : users) {
                if (id.equals(user.getId())) {
                    if (toRemove == null) {
                        toRemove = new ArrayList<>(1);
                    }
                    toRemove.add(entry);
                }
            }
        }
        if (toRemove != null) {
            entries.removeAll(toRemove);
        }
    }

    public void track(UserProfile item, T payload) {
        String id = item.getId();
        if (id == null) {
            return;
        }
        // Remove previous for the item
        removeEntriesFor(Collections.singletonList(item));
        // Inserting at index 0 puts the newest entry first, so getEntries yields the most recent
        // entry first.
        entries.add(0, new TrackedItem<>(item, payload));
    }

    public void applyStatus(UserProfile saved) {
        RelationshipStatus status = statusById.get(saved.getId());
        if (status == null) {
            return;
        }
        // Writes back what getStronger returns for the profile's own resolved status and the
        // recorded one, instead of replacing the status outright.
        saved.setRelationshipStatus(RelationshipStatus.getStronger(saved.resolveRelationshipStatus(), status));
    }

    public void recordStatus(UserProfile user) {
        // A later call for the same id overwrites the earlier status. A null id is accepted here
        // as a HashMap key, unlike in track.
        statusById.put(user.getId(), user.resolveRelationshipStatus());
    }
}
