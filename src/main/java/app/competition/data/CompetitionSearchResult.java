/*
 * Wraps a list of EditableCompetition values that Gson reads from the JSON key "results", one
 * object per search response. Equality and hash code depend only on that list, so two results
 * match when their lists hold equal competitions in the same order.
 */
package app.competition.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class CompetitionSearchResult {
    @SerializedName("results") public List<EditableCompetition> results;

    /**
     * Gson can build an instance through this no-argument constructor and then fill the results
     * field from the JSON.
     */
    public CompetitionSearchResult() {
        // Required empty public constructor
    }

    public CompetitionSearchResult(final List<EditableCompetition> results) {
        this.results = results;
    }

    public List<EditableCompetition> getResults() {
        return results;
    }

    public void setResults(final List<EditableCompetition> results) {
        this.results = results;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final CompetitionSearchResult that = (CompetitionSearchResult) o;
        return Objects.equals(results, that.results);
    }

    @Override
    public int hashCode() {
        return Objects.hash(results);
    }

    @Override
    public String toString() {
        return "EditableCompetition{" + "competitions=" + results + '}';
    }
}
