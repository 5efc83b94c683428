/*
 * Feed response base that adds Gson-bound FeedMetadata to a partial list response and turns itself
 * into a page for FeedPartialList. toPage uses the metadata flags to decide whether the page is
 * the last one. The copy constructor gives the copy its own metadata object.
 */
package app.feed.partial;

import com.google.gson.annotations.SerializedName;

import app.model.Mergeable;
import app.paging.PartialList2;
import app.paging.PartialListResponse;

public abstract class FeedPartialListResponse<T extends Mergeable<T>, ItemType> extends PartialListResponse<T, ItemType> {

    @SerializedName("metadata")
    public FeedMetadata metadata;

    /**
     * A response without metadata always counts as a complete, final page. In tail mode the page
     * is final only when the tail has no more and the server set useTail. Otherwise it is final
     * only when both the global and personal sources have no more. For example, hasMoreGlobal
     * false and hasMorePersonal true is not final.
     */
    public PartialList2<ItemType> toPage(int nextOffset, boolean useTail) {
        if (metadata == null) {
            return PartialList2.createComplete();
        }

        boolean noMore;
        if (useTail) {
            noMore = !this.metadata.getHasMoreTail() && this.metadata.getUseTail();
        } else {
            noMore = !this.metadata.getHasMoreGlobal() && !this.metadata.getHasMorePersonal();
        }
        return new PartialList2<>(getResults(), nextOffset, noMore);
    }

    public FeedMetadata getMetadata() {
        return this.metadata;
    }

    public void setMetadata(FeedMetadata metadata) {
        this.metadata = metadata;
    }

    @Override
    public String toString() {
        return "FeedPartialListResponse{metadata=" + this.metadata + "} " + super.toString();
    }

    public FeedPartialListResponse(FeedPartialListResponse<T, ItemType> in) {
        super(in);
        // The metadata is deep-copied, so changing the copy's counts or flags does not affect the
        // original.
        this.metadata = in.getMetadata() == null ? null : new FeedMetadata(in.getMetadata());
    }

    public FeedPartialListResponse() {
    }
}
