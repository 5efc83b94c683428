package app.linking.token;

import com.google.gson.annotations.SerializedName;

/**
 * The device and access token a subscription request is made for.
 */
public class SubscriptionBase {
    @SerializedName("deviceId")
    public final String deviceId;
    @SerializedName("accessToken")
    public final String accessToken;

    public SubscriptionBase(String deviceId, String accessToken) {
        this.deviceId = deviceId;
        this.accessToken = accessToken;
    }
}
