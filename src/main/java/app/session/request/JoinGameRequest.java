/*
 * Immutable request body carrying the client's network type and sub-type, glow version, an
 * optional playroom id and the device type, serialized under the @SerializedName keys.
 * JoinLobbyWithItemRequest extends it through the four-argument constructor.
 */
package app.session.request;

import com.google.gson.annotations.SerializedName;

import live.hatch.data.DeviceType;

public class JoinGameRequest {

    @SerializedName("glowVersion") public final String glowVersion;
    @SerializedName("networkType") public final String networkType;
    @SerializedName("networkSubType") public final String networkSubType;
    @SerializedName("playroomId") public final String playroomId;
    @SerializedName("deviceType") public final DeviceType deviceType;

    public JoinGameRequest(String networkType, String networkSubType, String glowVersion, DeviceType deviceType) {
        // Delegates to the full constructor with playroomId set to null.
        this(networkType, networkSubType, glowVersion, null, deviceType);
    }

    /**
     * Takes networkType first even though glowVersion is declared first. The JSON keys come from
     * the annotations, not from field or parameter order, so callers must match this parameter
     * order.
     */
    public JoinGameRequest(String networkType, String networkSubType, String glowVersion, String playroomId, DeviceType deviceType) {
        this.networkType = networkType;
        this.networkSubType = networkSubType;
        this.glowVersion = glowVersion;
        this.playroomId = playroomId;
        this.deviceType = deviceType;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public String getGlowVersion() {
        return glowVersion;
    }

    public String getNetworkSubType() {
        return networkSubType;
    }

    public String getNetworkType() {
        return networkType;
    }

    @Override
    public String toString() {
        return "JoinGameRequest{" +
                "networkType='" + networkType + '\'' +
                ", networkSubType='" + networkSubType + '\'' +
                ", glowVersion='" + glowVersion + '\'' +
                ", playroomId='" + playroomId + '\'' +
                ", deviceType=" + deviceType +
                '}';
    }
}
