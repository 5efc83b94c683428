package app.model.ranking;

import live.hatch.base.DataUpdateResult;

import app.model.FlatPartialListResponse;
import app.paging.PartialList2;
import app.paging.PartialListMetadata;

/**
 * List model for {@link RankScore} values.
 */
public class RankListState extends FlatPartialListResponse<RankListState, RankScore> {

    /**
     * Default empty response.
     */
    public static final RankListState DEFAULT;

    static {
        // DEFAULT holds a complete, empty result list with default metadata.
        DEFAULT = new RankListState();
        DEFAULT.setResults(PartialList2.createComplete());
        DEFAULT.setMetadata(PartialListMetadata.DEFAULT);
    }

    /**
     * Empty constructor for an object with no content.
     */
    @SuppressWarnings("unused")
    public RankListState() {
    }

    /**
     * @return always null
     */
    @Override
    public String getId() {
        // The list state has no id of its own.
        return null;
    }

    /**
     * @return always returns {@link DataUpdateResult#REPLACE_ORIGINAL}
     */
    @Override
    public DataUpdateResult merge(RankListState parent, boolean shallow) {
        // Nothing is merged; an incoming state always replaces the original.
        return DataUpdateResult.REPLACE_ORIGINAL;
    }

    @Override
    public RankListState copy() {
        // The copy goes through the copy constructor, which passes this instance to the parent
        // copy logic.
        return new RankListState(this);
    }

    public RankListState(RankListState parent) {
        super(parent);
    }
}
