/*
 * Builds a request that carries an authorization code with the profile, temp profile, device and
 * GLES fields. The invitation token and A/B group are always null.
 */
package app.auth;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import app.config.AppRuntimeEnv;

public class OAuthRequest extends BaseAuthenticationRequest {
	
	@SerializedName("code")
	public final String code;
	
	public OAuthRequest(AppRuntimeEnv envParams, String code,
	                    String profileId,
	                    String tempProfileId,
	                    String installationId, String glesVersion) {
		super(envParams, null, profileId, tempProfileId, null, installationId, glesVersion);
		this.code = code;
	}
	
	public String getCode() {
		return code;
	}
	
	@Override
	public boolean equals(Object o) {
		if(this == o) return true;
		if(o == null || getClass() != o.getClass()) return false;
		if(!super.equals(o)) return false;
		
		OAuthRequest that = (OAuthRequest) o;
		
		// Equal only when both the base fields and the code match.
		return Objects.equals(code, that.code);
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(super.hashCode(), code);
	}
	
	@Override
	public String toString() {
		// Prints only the code and leaves the base fields out.
		return "OAuthRequest{" +
		       "code='" + code + '\'' +
		       '}';
	}
}
