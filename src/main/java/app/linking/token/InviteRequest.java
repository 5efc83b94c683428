package app.linking.token;

import com.google.gson.annotations.SerializedName;

/**
 * Invite request.
 */
public class InviteRequest extends SubscriptionBase {

    /** Flag marking this as an invite request. */
    @SerializedName("requestInvite")
    public final boolean requestInvite;

    /**
     * The flag is always true and is serialized under "requestInvite".
     */
    public InviteRequest(String deviceId, String accessToken) {
        super(deviceId, accessToken);
        requestInvite = true;
    }

    /**
     * Always true, matching the final field.
     */
    public boolean isRequestInvite() {
        return true;
    }

}
