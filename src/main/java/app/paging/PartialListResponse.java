/*
 * Base for Gson-parsed paged responses whose list sits in the JSON results field, stored as a
 * PartialList2 of ItemType. Equality and hashing depend only on results and the concrete class.
 */
package app.paging;

import com.google.gson.annotations.SerializedName;

import app.model.Mergeable;

/**
 * Base class for paged responses; the list is read from the "results" field.
 */
public abstract class PartialListResponse<T extends Mergeable<T>, ItemType>
implements Mergeable<T> {
// ------------------------------ FIELDS ------------------------------

    @SerializedName("results")
    public PartialList2<ItemType> results;

// --------------------- GETTER / SETTER METHODS ---------------------

    public PartialList2<ItemType> getResults() { return results; }

    public void setResults(PartialList2<ItemType> results) { this.results = results; }

// --------------------------- CONSTRUCTORS ---------------------------

	public PartialListResponse() {
    }

    public PartialListResponse(PartialListResponse<T, ItemType> other) {
        this.results = PartialList2.copyOf(other.getResults());
    }

// --------------------------- equals() method ---------------------------

    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        // Comparing getClass means two different subclasses are never equal, even with equal
        // results.
        if(o == null || getClass() != o.getClass()) return false;

        PartialListResponse that = (PartialListResponse) o;
        if(results != null ? !results.equals(that.results) : that.results != null) return false;
        return true;
    }

// ------------------------ hashCode() method ------------------------

    @Override
    public int hashCode() {
        // A null results list hashes to 0, consistent with equals treating two null lists as
        // equal.
        return results != null ? results.hashCode() : 0;
    }

// --------- --------------------- toString() method ---------------------

    @Override
    public String toString() {
        return "PartialListResponse{" +
            "items=" + results +
            '}';
    }
}
