/*
 * Wraps a JSON "results" array of string ids, compared and hashed by the list content.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class IdListResults
{
    @SerializedName("results")
    public List<String> results;

    public List<String> getResults()
    {
        return results;
    }

    public void setResults(List<String> results)
    {
        this.results = results;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || IdListResults.class != o.getClass()) return false;

        IdListResults that = (IdListResults) o;

        // Two instances with null lists are equal; non-null lists follow List.equals, so the same
        // ids in a different order are not equal.
        return Objects.equals(results, that.results);

    }

    @Override
    public int hashCode()
    {
        return Objects.hash(results);
    }

    @Override
    public String toString()
    {
        return "IdListResults{" +
                "ids=" + results +
                '}';
    }
}
