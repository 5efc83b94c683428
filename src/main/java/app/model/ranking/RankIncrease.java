package app.model.ranking;

import java.util.Objects;

/**
 * Describes a rank change, combining both the previous and the new rank.
 */
public class RankIncrease {
    /**
     * Either rank may be null because the constructor does not check them; equals and hashCode
     * handle null through Objects.
     */
    public final RankScore previousRank;
    public final RankScore newRank;

    /**
     * Basic rank change model.
     *
     * @param previousRank previous rank score
     * @param newRank updated rank info
     */
    public RankIncrease(RankScore previousRank, RankScore newRank) {

        this.previousRank = previousRank;
        this.newRank = newRank;
    }

    public RankScore getNewRank() {
        return newRank;
    }

    public RankScore getPreviousRank() {
        return previousRank;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is used, so a RankIncrease never equals a RankChangeWithList, even when both
        // ranks match.
        if (o == null || getClass() != o.getClass()) return false;
        RankIncrease that = (RankIncrease) o;
        return Objects.equals(previousRank, that.previousRank) &&
                Objects.equals(newRank, that.newRank);
    }

    @Override
    public int hashCode() {
        return Objects.hash(previousRank, newRank);
    }

    @Override
    public String toString() {
        return new StringBuilder("RankIncrease{previousRank=")
                .append(previousRank)
                .append(", newRank=")
                .append(newRank)
                .append('}')
                .toString();
    }
}
