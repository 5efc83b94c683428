package app.model.ranking;

import java.util.Objects;

import app.paging.PartialList2;

/**
 * A rank change together with the list of scores.
 */
public class RankChangeWithList extends RankIncrease {
    public final PartialList2<RankScore> scores;

    /**
     * Default constructor.
     *
     * @param previousRank previous rank score
     * @param newRank      current rank score
     * @param scores       list of scores
     */
    public RankChangeWithList(RankScore previousRank, RankScore newRank, PartialList2<RankScore> scores) {
        super(previousRank, newRank);
        this.scores = scores;
    }

    /**
     * Create a holder for list data and rank update info.
     *
     * @param modelIncrease model with rank change data
     * @param scores        list data
     * @return final result
     */
    public static RankChangeWithList of(RankIncrease modelIncrease, PartialList2<RankScore> scores) {
        // modelIncrease must not be null. Its two ranks are reused by reference, not copied.
        return new RankChangeWithList(modelIncrease.getPreviousRank(), modelIncrease.getNewRank(), scores);
    }

    /**
     * @return list of scores
     */
    public PartialList2<RankScore> getScores() {
        return scores;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // An exact class match is required here, and super.equals then compares both ranks.
        if (o == null || RankChangeWithList.class != o.getClass()) return false;
        if (!super.equals(o)) return false;
        RankChangeWithList that = (RankChangeWithList) o;
        return Objects.equals(scores, that.scores);
    }

    @Override
    public int hashCode() {
        // The parent hash covers both ranks, so adding scores keeps the hash consistent with
        // equals.
        return Objects.hash(super.hashCode(), scores);
    }

    @Override
    public String toString() {
        // Only the scores are printed; the previous and new ranks do not appear.
        return new StringBuilder("RankChangeWithList{scores=")
                .append(scores)
                .append('}')
                .toString();
    }
}
