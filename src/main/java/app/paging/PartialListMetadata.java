/*
 * Holds the Gson-mapped paging fields skip, limit, hasMore, totalCount and nextCursor. Instances
 * come from create, the copy constructor or Gson, and equals, hashCode and toString all cover all
 * five fields.
 */
package app.paging;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Paging metadata
 */
public class PartialListMetadata {
// ------------------------------ FIELDS ------------------------------

    public static final PartialListMetadata DEFAULT = new PartialListMetadata();

    static {
        // Sets explicitly what the fields already default to; nextCursor is left null.
        DEFAULT.skip = 0;
        DEFAULT.limit = 0;
        DEFAULT.hasMore = false;
        DEFAULT.totalCount = 0;
    }

    @SerializedName("nextCursor")
    public String nextCursor;

    @SerializedName("skip")
    public int skip;

    @SerializedName("limit")
    public int limit;

    @SerializedName("hasMore")
    public boolean hasMore;

    @SerializedName("totalCount")
    public int totalCount;

// -------------------------- PUBLIC STATIC METHODS --------------------------

    public static PartialListMetadata create(int skip, int limit, boolean hasMore) {
    	// totalCount stays 0 and nextCursor stays null in the result.
    	PartialListMetadata meta = new PartialListMetadata();
    	meta.setSkip(skip);
    	meta.setLimit(limit);
    	meta.setHasMore(hasMore);
    	return meta;
	}

// --------------------------- CONSTRUCTORS ---------------------------

	public PartialListMetadata() { }

    {
        // Runs before every constructor body, so the copy constructor then overwrites skip.
        this.skip = 0;
    }

    /**
     * Copies skip, limit and hasMore only; totalCount stays 0 and nextCursor null, so the copy
     * equals the original only when those are also 0 and null there.
     */
    public PartialListMetadata(PartialListMetadata older) {
        this.skip = older.getSkip();
        this.limit = older.getLimit();
        this.hasMore = older.isHasMore();
    }

// --------------------------- equals() method ---------------------------

    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        // An exact class match is required, so a subclass instance is never equal to a plain
        // instance.
        if(o == null || PartialListMetadata.class != o.getClass()) return false;

        PartialListMetadata that = (PartialListMetadata) o;
        // All five fields must match; Objects.equals lets two null cursors compare equal.
        return !(skip != that.skip || limit != that.limit ||
                hasMore != that.hasMore || totalCount != that.totalCount ||
                !Objects.equals(nextCursor, that.nextCursor));
    }

// --------------------- GETTER / SETTER METHODS ---------------------

    public int getTotalCount() { return totalCount; }

    public int getLimit() { return limit; }

    public String getNextCursor() { return nextCursor; }

    public int getSkip() { return skip; }
    
    public boolean isHasMore() { return hasMore; }

    public void setHasMore(boolean hasMore) { this.hasMore = hasMore; }

    public void setTotalCount(int totalCount) { this.totalCount = totalCount; }

// ------------------------ hashCode() method ------------------------

    @Override
    public int hashCode() {
        // Hashes the same five fields as equals, so equal instances get equal hashes.
        return Objects.hash(skip, limit, hasMore, totalCount, nextCursor);
    }

// --------------------------- SETTER METHODS --------------------------

    public void setLimit(int limit) { this.limit = limit; }

    public void setNextCursor(String nextCursor) { this.nextCursor = nextCursor; }

    public void setSkip(int skip) { this.skip = skip; }

// --------- --------------------- toString() method ---------------------

    @Override
    public String toString() {
        // totalCount is printed under the label lengthOrZero.
        return "PartialListMetadata{" +
            "skip=" + skip +
            ", limit=" + limit +
            ", hasMore=" + hasMore +
            ", lengthOrZero=" + totalCount +
            ", nextCursor='" + nextCursor + '\'' +
            '}';
    }
}
