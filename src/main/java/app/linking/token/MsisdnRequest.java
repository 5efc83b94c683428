/*
 * Request body that sends a list of msisdns under the JSON key "msisdn"; the list is stored as
 * given.
 */
package app.linking.token;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MsisdnRequest {

    @SerializedName("msisdn")
    public final List<String> msisdns;

    public MsisdnRequest(List<String> msisdns) {
        this.msisdns = msisdns;
    }

    public List<String> getMsisdns() {
        return msisdns;
    }
}
