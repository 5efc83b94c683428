/*
 * Builds a request that carries a Google token. It is the only request in this package that
 * forwards all seven base fields, including invitation token, profile id and A/B group together.
 */
package app.auth;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import app.config.AppRuntimeEnv;

public class GoogleAuthenticationRequest extends BaseAuthenticationRequest {
	
	@SerializedName("googleToken")
	public final String googleToken;
	
	/**
	 * The token is the last parameter, after seven others of which six are Strings, so the
	 * compiler does not check argument order.
	 */
	public GoogleAuthenticationRequest(AppRuntimeEnv envParams, String invitationToken,
	                                   String profileId,
	                                   String tempProfileId,
	                                   String abGroup, String installationId, String glesVersion,
	                                   String googleToken) {
		super(envParams, invitationToken, profileId, tempProfileId, abGroup, installationId, glesVersion);
		this.googleToken = googleToken;
	}
	
	public String getGoogleToken() {
		return googleToken;
	}
	
	@Override
	public boolean equals(Object o) {
		if(this == o) return true;
		if(o == null || getClass() != o.getClass()) return false;
		if(!super.equals(o)) return false;
		
		GoogleAuthenticationRequest that = (GoogleAuthenticationRequest) o;
		
		return Objects.equals(googleToken, that.googleToken);
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(super.hashCode(), googleToken);
	}
	
	@Override
	public String toString() {
		// The token is printed under the label idToken, and the base fields are left out.
		return "GoogleAuthenticationRequest{" +
		       "idToken='" + googleToken + '\'' +
		       '}';
	}
}
