/*
 * Carries an activation token and an OwnProfile, read from the JSON keys activationToken and
 * profile. Both fields are mutable and have setters, and value equality covers both.
 */
package app.auth;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import app.linking.token.OwnProfile;

public class AuthenticationError {
	
	@SerializedName("activationToken")
	public String activationToken;
	@SerializedName("profile")
	public OwnProfile profile;
	
	public String getActivationToken() {
		return activationToken;
	}
	
	public OwnProfile getProfile() {
		return profile;
	}
	
	public void setActivationToken(String activationToken) {
		this.activationToken = activationToken;
	}
	
	public void setProfile(OwnProfile profile) {
		this.profile = profile;
	}
	
	@Override
	public boolean equals(Object o) {
		if(this == o) return true;
		if(o == null || getClass() != o.getClass()) return false;
		
		AuthenticationError that = (AuthenticationError) o;
		
		// Objects.equals treats two nulls as equal, so an instance with neither field set equals
		// any other empty one.
		return Objects.equals(activationToken, that.activationToken) && Objects.equals(profile, that.profile);
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(activationToken, profile);
	}
	
	@Override
	public String toString() {
		// The profile is printed under the label incompleteProfile.
		return "AuthenticationError{" +
		       "activationToken='" + activationToken + '\'' +
		       ", incompleteProfile=" + profile +
		       '}';
	}
}
