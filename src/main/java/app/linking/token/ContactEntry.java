/*
 * Gson-mapped record that pairs a contact's msisdn with that contact's user profile and local
 * contact state; ContactStatesResponse carries a list of these.
 */
package app.linking.token;

import com.google.gson.annotations.SerializedName;

import live.hatch.data.user.LocalContactState;

public class ContactEntry {

    /** Key: msisdn. */
    @SerializedName("msisdn")
    public String msisdn;
    @SerializedName("profile")
    public UserProfile profile;
    /**
     * Any of the three fields may be null after parsing, and nothing here checks them.
     */
    @SerializedName("state")
    public LocalContactState state;

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public UserProfile getProfile() {
        return profile;
    }

    public void setProfile(UserProfile profile) {
        this.profile = profile;
    }

    public LocalContactState getState() {
        return state;
    }

    public void setState(LocalContactState state) {
        this.state = state;
    }
}
