/*
 * Gson-mapped wrapper for a JSON object whose "results" array holds remote items.
 */
package app.items.remote;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class ItemListResponse {
    /**
     * Substitutes an immutable empty list when the array was absent, so callers can iterate
     * without a null check.
     */
    public List<RemoteItem> getResults() {
        return results != null ? results : Collections.<RemoteItem>emptyList();
    }

    @SerializedName("results")
    public List<RemoteItem> results;
}
