/*
 * Gson-mapped response that wraps a list of ContactEntry objects under the JSON key "states"; the
 * no-argument constructor leaves the list null.
 */
package app.linking.token;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContactStatesResponse {

    @SerializedName("states")
    public List<ContactEntry> states;

    public ContactStatesResponse() {
    }

    public ContactStatesResponse(List<ContactEntry> states) {
        this.states = states;
    }

    public List<ContactEntry> getStates() {
        return states;
    }

    public void setStates(List<ContactEntry> states) {
        this.states = states;
    }
}
