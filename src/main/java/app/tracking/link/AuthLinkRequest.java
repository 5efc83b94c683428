/*
 * Request body for linking an auth token to a profile: token, temporary and final profile ids, a
 * device string, a linkAuthMethod flag and runtime environment parameters, plus the
 * install-referrer fields it inherits. The three constructors differ only in how much referrer
 * data they fill: none, the five UTM values given directly, or those values copied from an
 * InstallReferrer.
 */
package app.tracking.link;

import com.google.gson.annotations.SerializedName;

import app.config.AppRuntimeEnv;

public class AuthLinkRequest extends InstallReferrer {

    @SerializedName("token") public String token;
    @SerializedName("tempProfileId") public String tempProfileId;
    @SerializedName("profileId") public String profileId;
    @SerializedName("hatchDevice") public String hatchDevice;
    @SerializedName("linkAuthMethod") public boolean linkAuthMethod;
    @SerializedName("envParams") public final AppRuntimeEnv envParams;

    /**
     * Uses InstallReferrer's no-argument constructor implicitly, so every UTM, deeplink, AB-test
     * and extra-param field stays null.
     */
    public AuthLinkRequest(String token, String tempProfileId, String profileId, String hatchDevice, boolean linkAuthMethod, AppRuntimeEnv envParams) {
        this.token = token;
        this.tempProfileId = tempProfileId;
        this.profileId = profileId;
        this.hatchDevice = hatchDevice;
        this.linkAuthMethod = linkAuthMethod;
        this.envParams = envParams;
    }

    public AuthLinkRequest(String installSource, String installMedium, String installCampaign, String installTerm, String installContent, String token, String tempProfileId, String profileId, String hatchDevice, boolean linkAuthMethod, AppRuntimeEnv envParams) {
        // Keeps only the five UTM values; deeplinked game, deeplink room, AB test group and extra
        // params are set to null.
        super(installSource, installMedium, installCampaign, installTerm, installContent, /* deeplinkedGame= */ null, /* deeplinkRoom= */ null, /* abTestGroup= */ null, /* extraParams= */ null);
        this.token = token;
        this.tempProfileId = tempProfileId;
        this.profileId = profileId;
        this.hatchDevice = hatchDevice;
        this.linkAuthMethod = linkAuthMethod;
        this.envParams = envParams;
    }

    public AuthLinkRequest(InstallReferrer referrer, String token, String tempProfileId, String profileId, String hatchDevice, boolean linkAuthMethod, AppRuntimeEnv envParams) {
        // Copies just the UTM getters from referrer, so its deeplink fields, AB test group and
        // extra params are dropped. referrer must be non-null.
        this(referrer.getSource(), referrer.getMedium(), referrer.getCampaign(), referrer.getTerm(), referrer.getContent(), token, tempProfileId, profileId, hatchDevice, linkAuthMethod, envParams);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
