/*
 * Gson-mapped search reply holding package items under the "results" key; a missing key leaves
 * getResults returning null.
 */
package app.catalog.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchResponse {
    @SerializedName("results")
    public List<PackageItem> results;

    public List<PackageItem> getResults() {
        return results;
    }

    public void setResults(List<PackageItem> results) {
        this.results = results;
    }
}
