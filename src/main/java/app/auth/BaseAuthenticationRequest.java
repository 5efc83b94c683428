/*
 * Holds the fields shared by every request class in this package: runtime environment, invitation
 * token, profile id, temp profile id, A/B group, device id and GLES version. All are final and
 * written by Gson under the keys shown. Each subclass passes null for the fields its flow does not
 * send and adds its own token or id field. Equality and hashing cover all seven fields and require
 * the exact same runtime class.
 */
package app.auth;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import app.config.AppRuntimeEnv;

public class BaseAuthenticationRequest {
	
	@SerializedName("envParams")
	public final AppRuntimeEnv envParams;
	@SerializedName("invitationToken")
	public final String invitationToken;
	@SerializedName("profileId")
	public final String profileId;
	@SerializedName("tempProfileId")
	public final String tempProfileId;
	@SerializedName("abGroup")
	public final String abGroup;
	@SerializedName("hatchDevice")
	public final String hatchDevice;
	@SerializedName("glesVersion")
	public final String glesVersion;
	
	/**
	 * Takes the seven values by position, and six of them are Strings, so swapping two arguments
	 * still compiles. Subclasses rely on this order.
	 */
	public BaseAuthenticationRequest(AppRuntimeEnv envParams, String invitationToken, String profileId, String tempProfileId, String abGroup, String hatchDevice, String glesVersion) {
		this.envParams = envParams;
		this.invitationToken = invitationToken;
		this.profileId = profileId;
		this.tempProfileId = tempProfileId;
		this.abGroup = abGroup;
		this.hatchDevice = hatchDevice;
		this.glesVersion = glesVersion;
	}
	
	public String getAbGroup() {
		return abGroup;
	}
	
	public String getProfileId() {
		return profileId;
	}
	
	public AppRuntimeEnv getEnvParams() {
		return envParams;
	}
	
	public String getGlesVersion() {
		return glesVersion;
	}
	
	public String getHatchDevice() {
		return hatchDevice;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(this == obj)
			return true;
		// Comparing runtime classes instead of using instanceof keeps equality symmetric. A
		// GoogleAuthenticationRequest never equals an OAuthRequest, even when every shared field
		// matches.
		if(obj == null || this.getClass() != obj.getClass()) return false;
		
		final BaseAuthenticationRequest that = (BaseAuthenticationRequest) obj;
		
		return Objects.equals(this.envParams, that.envParams) &&
		       Objects.equals(this.invitationToken, that.invitationToken) &&
		       Objects.equals(this.profileId, that.profileId) &&
		       Objects.equals(this.tempProfileId, that.tempProfileId) &&
		       Objects.equals(this.abGroup, that.abGroup) &&
		       Objects.equals(this.hatchDevice, that.hatchDevice) &&
		       Objects.equals(this.glesVersion, that.glesVersion);
	}
	
	public String getInvitationToken() {
		return invitationToken;
	}
	
	public String getTempProfileId() {
		return tempProfileId;
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(envParams, invitationToken, profileId, tempProfileId, abGroup, hatchDevice, glesVersion);
	}
	
	@Override
	public String toString() {
		// Labels differ from the field names here: profileId prints as anonymousUserId,
		// hatchDevice as installationId and envParams as appRuntimeEnv.
		return "BaseAuthenticationRequest{" +
		       "appRuntimeEnv=" + envParams +
		       ", invitationToken='" + invitationToken + '\'' +
		       ", anonymousUserId='" + profileId + '\'' +
		       ", tempProfileId='" + tempProfileId + '\'' +
		       ", abGroup='" + abGroup + '\'' +
		       ", installationId='" + hatchDevice + '\'' +
		       ", glesVersion='" + glesVersion + '\'' +
		       '}';
	}
}
