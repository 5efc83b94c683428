/*
 * Extends the sign-in reply with a refresh token read from the refreshToken key. Equality, hashing
 * and the text form all include the parent's four fields.
 */
package app.auth;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class RefreshTokenAuthenticationResponse extends AuthenticationResponse {
	
	@SerializedName("refreshToken")
	public String refreshToken;
	
	public String getRefreshToken() {
		return refreshToken;
	}
	
	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}
	
	@Override
	public boolean equals(Object o) {
		if(this == o) return true;
		if(o == null || getClass() != o.getClass()) return false;
		// The class check in both classes means a plain AuthenticationResponse never equals this
		// subclass, even when their fields match.
		if(!super.equals(o)) return false;
		
		RefreshTokenAuthenticationResponse that = (RefreshTokenAuthenticationResponse) o;
		
		return Objects.equals(refreshToken, that.refreshToken);
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(super.hashCode(), refreshToken);
	}
	
	@Override
	public String toString() {
		return "RefreshTokenAuthenticationResponse{" +
		       "refreshToken='" + refreshToken + '\'' +
		       "} " + super.toString();
	}
}
