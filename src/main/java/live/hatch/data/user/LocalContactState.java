/*
 * State of a local contact, read by Gson from the matching upper-case strings.
 */
package live.hatch.data.user;

import com.google.gson.annotations.SerializedName;

public enum LocalContactState {
    @SerializedName("UNKNOWN")
    UNKNOWN,

    @SerializedName("EXISTING")
    EXISTING,

    @SerializedName("INVITED")
    INVITED
}
