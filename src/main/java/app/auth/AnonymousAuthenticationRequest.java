/*
 * Builds a sign-in request for a user with no linked provider. It passes the device and profile
 * fields to the base request with no invitation token, and adds a serialized anonymous flag that
 * is fixed to true.
 */
package app.auth;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import app.config.AppRuntimeEnv;

public class AnonymousAuthenticationRequest extends BaseAuthenticationRequest {
	
	@SerializedName("anonymous")
	public final boolean anonymous;
	
	public AnonymousAuthenticationRequest(AppRuntimeEnv appRuntimeEnv, String anonymousUserId,
	                                      String tempProfileId, String abTokenGroup, String installationId, String glesVersion) {
		super(appRuntimeEnv, null, anonymousUserId, tempProfileId, abTokenGroup, installationId, glesVersion);
		// Set to true in every instance, so each serialized body carries an anonymous value of
		// true.
		anonymous = true;
	}
	
	public boolean isAnonymous() {
		return true;
	}
	
	@Override
	public boolean equals(Object o) {
		if(this == o) return true;
		if(o == null || getClass() != o.getClass()) return false;
		// No field of this class takes part in equality, so two instances are equal exactly when
		// their base fields match.
		if(!super.equals(o)) return false;
		
		return true;
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(super.hashCode(), true);
	}
	
	@Override
	public String toString() {
		return "AnonymousAuthenticationRequest{" +
		       "anonymousSignIn=" + true +
		       "} " + super.toString();
	}
}
