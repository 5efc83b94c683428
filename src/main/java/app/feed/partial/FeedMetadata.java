/*
 * Paging metadata sent with each feed page, bound by Gson. It holds a limit, skip offsets and "has
 * more" flags for the global, personal and tail sources, per-source counts, and a useTail flag.
 * FeedPartialList adds countGlobal and countPersonal to its running totals and uses useTail and
 * the has-more flags to set its own hasMore. FeedPartialListResponse.toPage reads the same flags
 * to decide whether a page is complete. The copy constructor, equals, hashCode and toString each
 * cover the same ten fields.
 */
package app.feed.partial;

import com.google.gson.annotations.SerializedName;

/**
 * Metadata for a list request.
 */
public class FeedMetadata {
    /**
     * Each field is bound to the JSON key in its annotation, so renaming the Java field leaves the
     * wire format unchanged, while editing the annotation changes it.
     */
    @SerializedName("limit")
    public int limit;

    @SerializedName("skipGlobal")
    public int skipGlobal;

    @SerializedName("skipPersonal")
    public int skipPersonal;

    @SerializedName("skipTail")
    public int skipTail;

    @SerializedName("hasMoreGlobal")
    public boolean hasMoreGlobal;

    @SerializedName("hasMorePersonal")
    public boolean hasMorePersonal;

    @SerializedName("hasMoreTail")
    public boolean hasMoreTail;

    @SerializedName("countGlobal")
    public int countGlobal;

    @SerializedName("countPersonal")
    public int countPersonal;

    @SerializedName("useTail")
    public boolean useTail;

    /**
     * Field-by-field copy used by FeedPartialListResponse so a copied response gets its own
     * metadata. A new field must be added here, and in equals, hashCode and toString, or copies
     * and comparisons will ignore it.
     */
    public FeedMetadata(FeedMetadata feedMetadata) {
        this.limit = feedMetadata.limit;
        this.skipGlobal = feedMetadata.skipGlobal;
        this.skipPersonal = feedMetadata.skipPersonal;
        this.skipTail = feedMetadata.skipTail;
        this.hasMoreGlobal = feedMetadata.hasMoreGlobal;
        this.hasMorePersonal = feedMetadata.hasMorePersonal;
        this.hasMoreTail = feedMetadata.hasMoreTail;
        this.countGlobal = feedMetadata.countGlobal;
        this.countPersonal = feedMetadata.countPersonal;
        this.useTail = feedMetadata.useTail;
    }

    public int getCountGlobal() {
        return this.countGlobal;
    }

    public int getCountPersonal() {
        return this.countPersonal;
    }

    public int getLimit() {
        return this.limit;
    }

    public int getSkipGlobal() {
        return this.skipGlobal;
    }

    public int getSkipPersonal() {
        return this.skipPersonal;
    }

    @Override
    public boolean equals(Object m) {
        // The same instance is equal at once. Otherwise the classes must match exactly, so a
        // subclass instance is never equal to a FeedMetadata. The ten fields are then compared in
        // declaration order, and the first difference returns false.
        if(this != m) {
            if(m == null || FeedMetadata.class != m.getClass()) {
                return false;
            }
            FeedMetadata feedMetadata = (FeedMetadata)m;
            return this.limit != feedMetadata.limit?false:(this.skipGlobal != feedMetadata.skipGlobal?false:(this.skipPersonal != feedMetadata.skipPersonal?false:(this.skipTail != feedMetadata.skipTail?false:(this.hasMoreGlobal != feedMetadata.hasMoreGlobal?false:(this.hasMorePersonal != feedMetadata.hasMorePersonal?false:(this.hasMoreTail != feedMetadata.hasMoreTail?false:(this.countGlobal != feedMetadata.countGlobal?false:(this.countPersonal != feedMetadata.countPersonal?false:this.useTail == feedMetadata.useTail))))))));
        }
        return true;
    }

    public int getSkipTail() {
        return this.skipTail;
    }

    public boolean getHasMoreGlobal() {
        return this.hasMoreGlobal;
    }

    public boolean getHasMorePersonal() {
        return this.hasMorePersonal;
    }

    @Override
    public int hashCode() {
        // Folds the fields in the same order as equals, multiplying by 31 at each step and
        // counting booleans as 1 or 0. For example, useTail true with everything else zero gives
        // 1, and countPersonal 1 with everything else zero gives 31. Large values overflow int
        // silently, which is harmless for a hash.
        return ((((((((this.limit * 31 + this.skipGlobal) * 31 + this.skipPersonal) * 31 + this.skipTail) * 31
                + (this.hasMoreGlobal ? 1 : 0)) * 31 + (this.hasMorePersonal ? 1 : 0)) * 31 + (this.hasMoreTail ? 1 : 0))
                * 31 + this.countGlobal) * 31 + this.countPersonal) * 31 + (this.useTail ? 1 : 0);
    }

    public boolean getHasMoreTail() {
        return this.hasMoreTail;
    }

    public boolean getUseTail() {
        return this.useTail;
    }

    public void setCountGlobal(int countGlobal) {
        this.countGlobal = countGlobal;
    }

    public void setCountPersonal(int countPersonal) {
        this.countPersonal = countPersonal;
    }

    public void setHasMoreGlobal(boolean hasMoreGlobal) {
        this.hasMoreGlobal = hasMoreGlobal;
    }

    public void setHasMorePersonal(boolean hasMorePersonal) {
        this.hasMorePersonal = hasMorePersonal;
    }

    public void setHasMoreTail(boolean hasMoreTail) {
        this.hasMoreTail = hasMoreTail;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setSkipGlobal(int skipGlobal) {
        this.skipGlobal = skipGlobal;
    }

    public void setSkipPersonal(int skipPersonal) {
        this.skipPersonal = skipPersonal;
    }

    public void setSkipTail(int skipTail) {
        this.skipTail = skipTail;
    }

    public void setUseTail(boolean useTail) {
        this.useTail = useTail;
    }

    @Override
    public String toString() {
        return "FeedMetadata{limit=" + this.limit + ", skipGlobal=" + this.skipGlobal + ", skipPersonal=" + this.skipPersonal + ", skipTail=" + this.skipTail + ", hasMoreGlobal=" + this.hasMoreGlobal + ", hasMorePersonal=" + this.hasMorePersonal + ", hasMoreTail=" + this.hasMoreTail + ", countGlobal=" + this.countGlobal + ", countPersonal=" + this.countPersonal + ", useTail=" + this.useTail + '}';
    }
}
