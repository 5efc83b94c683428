/*
 * Maps a sign-in reply from the JSON keys activated, token, profileId and abGroup into public
 * fields. A two-argument constructor builds one in code, and value equality covers all four
 * fields.
 */
package app.auth;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class AuthenticationResponse {
	
	@SerializedName("activated")
	public boolean activated = false;
	@SerializedName("token")
	public String token;
	@SerializedName("profileId")
	public String profileId;
	@SerializedName("abGroup")
	public String abGroup;
	
	/**
	 * Gson can build instances through this no-argument constructor, which means the field
	 * initializer above still runs.
	 */
	public AuthenticationResponse() {
	}
	
	/**
	 * Leaves profileId and abGroup null.
	 */
	public AuthenticationResponse(String token, boolean activated) {
		this.token = token;
		this.activated = activated;
	}
	
	public String getAbGroup() {
		return abGroup;
	}
	
	public String getProfileId() {
		return profileId;
	}
	
	public String getToken() {
		return token;
	}
	
	public boolean isActivated() {
		return activated;
	}
	
	@Override
	public boolean equals(Object o) {
		if(this == o) return true;
		if(o == null || getClass() != o.getClass()) return false;
		
		AuthenticationResponse that = (AuthenticationResponse) o;
		
		// Two replies are equal only when all four fields match, and a null matches only another
		// null.
		return activated == that.activated &&
		       Objects.equals(token, that.token) &&
		       Objects.equals(profileId, that.profileId) &&
		       Objects.equals(abGroup, that.abGroup);
	}
	
	public void setActivated(boolean activated) {
		this.activated = activated;
	}
	
	public void setProfileId(String profileId) {
		this.profileId = profileId;
	}
	
	public void setToken(String token) {
		this.token = token;
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(token, activated, profileId, abGroup);
	}
	
	@Override
	public String toString() {
		// The profile id is printed under the label anonymousUserId.
		return "AuthenticationResponse{" +
		       "token='" + token + '\'' +
		       ", activated=" + activated +
		       ", anonymousUserId='" + profileId + '\'' +
		       ", abGroup='" + abGroup + '\'' +
		       '}';
	}
}
