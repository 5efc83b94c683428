/*
 * Rx mapping function that wraps each emitted list in a CollapsedRankList, together with the
 * source paged list, rank filter and sort direction fixed at construction. The input must be a
 * List, or the cast throws.
 */
package app.viewmodel;

import java.util.List;

import app.model.ranking.CollapsedRankList;
import app.model.ranking.RankScore;
import app.paging.PartialList2;

import rx.functions.Func1;

public final class ItemsMapFunc implements Func1 {
    public final PartialList2 source;
    public final RankScore filter;
    public final boolean ascending;

    public ItemsMapFunc(PartialList2 source, RankScore filter, boolean ascending) {
        this.source = source;
        this.filter = filter;
        this.ascending = ascending;
    }

    @Override
    public final Object call(Object invocation) {
        return new CollapsedRankList(this.source, (List) invocation, this.filter, this.ascending);
    }
}
