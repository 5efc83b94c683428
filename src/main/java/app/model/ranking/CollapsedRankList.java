package app.model.ranking;

import java.util.List;
import java.util.Objects;

import app.paging.PartialList2;

/**
 * Collapsed ranks containing a partial list of top scores, a list of scores around the
 * ownScore and the ownScore itself.
 */
public class CollapsedRankList {
    /**
     * Top section of the list.
     */
    public final PartialList2<RankScore> topScores;
    /**
     * Scores around user position.
     */
    public final List<RankScore> scoresAround;
    /**
     * Score of the user.
     */
    public final RankScore ownScore;
    /**
     * Show anonymous entry.
     */
    public final boolean showAnonymousEntry;

    /**
     * @param topScores          top section
     * @param scoresAround       scores around the user
     * @param ownScore           score of the user
     * @param showAnonymousEntry flag to show the anonymous entry
     */
    public CollapsedRankList(PartialList2<RankScore> topScores, List<RankScore> scoresAround, RankScore ownScore, boolean showAnonymousEntry) {
        // Both lists are stored by reference with no null checks, so changes made through the
        // caller's references show up here.
        this.topScores = topScores;
        this.scoresAround = scoresAround;
        this.ownScore = ownScore;
        this.showAnonymousEntry = showAnonymousEntry;
    }

    /**
     * @return rank model for the user
     */
    public RankScore getOwnScore() {
        return ownScore;
    }

    /**
     * @return list of scores around the player
     */
    public List<RankScore> getScoresAround() {
        return scoresAround;
    }

    /**
     * @return top section of the ranked list
     */
    public PartialList2<RankScore> getTopScores() {
        return topScores;
    }

    /**
     * @return true if the anonymous entry should be shown
     */
    public boolean getShowAnonymousEntry() {
        return showAnonymousEntry;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // An exact class match means a subclass instance never equals a CollapsedRankList, which
        // keeps equals symmetric.
        if (o == null || CollapsedRankList.class != o.getClass()) return false;
        CollapsedRankList that = (CollapsedRankList) o;
        // The flag is compared first because it is the cheapest check; the other fields may be
        // null and go through Objects.equals.
        return showAnonymousEntry == that.showAnonymousEntry &&
                Objects.equals(topScores, that.topScores) &&
                Objects.equals(scoresAround, that.scoresAround) &&
                Objects.equals(ownScore, that.ownScore);
    }

    @Override
    public int hashCode() {
        // This hashes the same four fields that equals compares, so equal lists hash alike; change
        // both together.
        return Objects.hash(topScores, scoresAround, ownScore, showAnonymousEntry);
    }

    @Override
    public String toString() {
        return new StringBuilder("CollapsedRankList{topScores=")
                .append(topScores)
                .append(", scoresAround=")
                .append(scoresAround)
                .append(", ownScore=")
                .append(ownScore)
                .append(", showAnonymousEntry=")
                .append(showAnonymousEntry)
                .append('}')
                .toString();
    }
}
