package app.model.ranking;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import app.catalog.model.Category;
import app.linking.token.UserProfile;

/**
 * Payload for a score update for a catalog entity that also carries a competition ID.
 * <p>
 * Can be converted to a {@link RankScore}.
 */
public class ItemScoreUpdate {
    @SerializedName("item")
    public Category item;
    @SerializedName("competitionEvent")
    public String competitionEvent;
    @SerializedName("rank")
    public int rank;
    @SerializedName("score")
    public double score;
    /**
     * The value is boxed so that a missing progress stays null rather than becoming 0.
     */
    @SerializedName("progress")
    public Float progress;

    /**
     * @return competition ID
     */
    public String getCompetitionEvent() {
        return competitionEvent;
    }

    /**
     * @return category model for update
     */
    public Category getItem() {
        return item;
    }

    /**
     * @return progress value (optional)
     */
    public Float getProgress() {
        return progress;
    }

    /**
     * @return rank position
     */
    public int getRank() {
        return rank;
    }

    /**
     * @return numeric value associated with leaderboard entry
     */
    public double getScore() {
        return score;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is used, so a ProfiledScore and a plain ItemScoreUpdate with the same fields
        // are not equal.
        if (o == null || getClass() != o.getClass()) return false;
        ItemScoreUpdate that = (ItemScoreUpdate) o;
        // Scores are compared exactly with ==, with no tolerance.
        return rank == that.rank &&
                score == that.score &&
                Objects.equals(item, that.item) &&
                Objects.equals(competitionEvent, that.competitionEvent) &&
                Objects.equals(progress, that.progress);
    }

    public void setCompetitionEvent(String competitionEvent) {
        this.competitionEvent = competitionEvent;
    }

    public void setItem(Category item) {
        this.item = item;
    }

    public void setProgress(Float progress) {
        this.progress = progress;
    }

    @Override
    public int hashCode() {
        // This hashes the same five fields that equals compares; keep both in step.
        return Objects.hash(item, competitionEvent, rank, score, progress);
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setScore(double score) {
        this.score = score;
    }

    /**
     * Convert to an instance of the {@link RankScore} class.
     *
     * @param profile any user profile information (optional)
     * @return rank score
     */
    public RankScore toRankScore(UserProfile profile) {
        // A missing item gives a null itemId instead of throwing.
        final String itemId = item == null ? null : item.getId();
        // Only rank, score, progress, item id and profile carry over. The id, update time and
        // competition id of the result stay null.
        return new RankScore(rank, score, progress, itemId, profile);
    }

    @Override
    public String toString() {
        return new StringBuilder("ItemScoreUpdate{item=")
                .append(item)
                .append(", competitionId='")
                .append(competitionEvent)
                .append('\'')
                .append(", rank=")
                .append(rank)
                .append(", score=")
                .append(score)
                .append(", progress=")
                .append(progress)
                .append('}')
                .toString();
    }
}
