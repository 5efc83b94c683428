/*
 * Immutable wrapper that Gson writes as an object with a single "sessionId" key.
 */
package app.session.request;

import com.google.gson.annotations.SerializedName;

public class SessionIdHolder {

    @SerializedName("sessionId")
    public final String sessionId;

    public SessionIdHolder(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
