/*
 * Models a paged server response by adding a metadata object to the results kept in
 * PartialListResponse. toPageResult merges the two into a PartialList2, and the list constructor
 * wraps an in-memory list as a single page with metadata built from 0, its size and false.
 * Equality and hashing extend the superclass ones with the metadata.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.paging.PartialList2;
import app.paging.PartialListMetadata;
import app.paging.PartialListResponse;

/**
 * Object describing a page result response
 */
public abstract class FlatPartialListResponse<T extends Mergeable<T>, ResultItemType> extends PartialListResponse<T,ResultItemType>
{
    @SerializedName("metadata")
    public PartialListMetadata metadata;

    public FlatPartialListResponse()
    {
    }

    /**
     * The superclass copies the results part; the metadata reference is shared with the source
     * rather than copied.
     */
    public FlatPartialListResponse(FlatPartialListResponse<T, ResultItemType> source)
    {
        super(source);
        this.metadata = source.getMetadata();
    }

    /**
     * For a list of 5 items this sets results from the list and metadata from create(0, 5, false).
     */
    public FlatPartialListResponse(List<ResultItemType> list)
    {
        setResults(PartialList2.ofList(list));
        setMetadata(PartialListMetadata.create(0, list.size(), false));
    }

    /**
     * With both metadata and results present, passes the skip, the inverse of isHasMore and the
     * total count; if either is null it returns createComplete instead of null.
     */
    public PartialList2<ResultItemType> toPageResult()
    {
        PartialList2<ResultItemType> results = getResults();
        if (metadata != null && (results != null))
        {
            return new PartialList2<ResultItemType>(results, metadata.getSkip(), ! metadata.isHasMore(),
                    metadata.getTotalCount());
        }
        else
        {
            return PartialList2.createComplete();
        }
    }

    public PartialListMetadata getMetadata()
    {
        return metadata;
    }

    public void setMetadata(PartialListMetadata metadata)
    {
        this.metadata = metadata;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // The superclass fields are compared first, so metadata is checked only when those match.
        if (!super.equals(o)) return false;

        FlatPartialListResponse<?, ?> that = (FlatPartialListResponse<?, ?>) o;

        return metadata != null ? metadata.equals(that.metadata) : that.metadata == null;

    }

    @Override
    public int hashCode()
    {
        int result = super.hashCode();
        result = 31 * result + (metadata != null ? metadata.hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "FlatPartialListResponse{" +
                "metadata=" + metadata +
                "} " + super.toString();
    }
}
