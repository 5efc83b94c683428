/*
 * Builds a request that carries a refresh token with the profile, temp profile, device and GLES
 * fields. The invitation token and A/B group are always null.
 */
package app.auth;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import app.config.AppRuntimeEnv;

public class RefreshTokenAuthenticationRequest extends BaseAuthenticationRequest {
	
	@SerializedName("refreshToken")
	public final String refreshToken;
	
	/**
	 * The refresh token comes second, right after envParams, and is followed by three more
	 * Strings, so the compiler does not check argument order.
	 */
	public RefreshTokenAuthenticationRequest(AppRuntimeEnv envParams, String refreshToken,
	                                         String profileId,
	                                         String tempProfileId,
	                                         String installationId, String glesVersion) {
		super(envParams, null, profileId, tempProfileId, null, installationId, glesVersion);
		this.refreshToken = refreshToken;
	}
	
	public String getRefreshToken() {
		return refreshToken;
	}
	
	@Override
	public boolean equals(Object o) {
		if(this == o) return true;
		if(o == null || getClass() != o.getClass()) return false;
		if(!super.equals(o)) return false;
		
		RefreshTokenAuthenticationRequest that = (RefreshTokenAuthenticationRequest) o;
		
		return Objects.equals(refreshToken, that.refreshToken);
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(super.hashCode(), refreshToken);
	}
	
	@Override
	public String toString() {
		// Prints only the refresh token, in full, and leaves the base fields out.
		return "RefreshTokenAuthenticationRequest{" +
		       "refreshToken='" + refreshToken + '\'' +
		       '}';
	}
}
