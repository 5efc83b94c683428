/*
 * Wraps the ProfileGroup list that Gson reads from the JSON "results" key; the list is null when
 * the key is absent.
 */
package app.multiplayer.group;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProfileGroupResults {

    @SerializedName("results")
    public List<ProfileGroup> results;

    public List<ProfileGroup> getResults() {
        return this.results;
    }

    public void setResults(List<ProfileGroup> list) {
        this.results = list;
    }
}
