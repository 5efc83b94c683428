/*
 * Holds one sign-in method as a provider plus a display identifier, which Gson reads under the
 * keys provider and displayId, with value equality over both fields.
 */
package app.auth;

import com.google.gson.annotations.SerializedName;

import live.hatch.data.authentication.Provider;

public class AuthMethod {
	
	@SerializedName("provider")
	public Provider provider;
	
	@SerializedName("displayId")
	public String displayId;
	
	public AuthMethod() {}
	
	public String getDisplayId() {
		return displayId;
	}
	
	public Provider getProvider() {
		return provider;
	}
	
	@Override
	public boolean equals(Object o) {
		if(this == o) return true;
		if(o == null || getClass() != o.getClass()) return false;
		
		AuthMethod that = (AuthMethod) o;
		
		// Provider values are compared by reference, not with equals.
		if(provider != that.provider) return false;
		return displayId != null ? displayId.equals(that.displayId) : that.displayId == null;
	}
	
	@Override
	public int hashCode() {
		int result = provider != null ? provider.hashCode() : 0;
		// Uses the usual 31-multiplier combination, and null fields count as 0, so a method with
		// both fields null hashes to 0.
		result = 31 * result + (displayId != null ? displayId.hashCode() : 0);
		return result;
	}
	
	@Override
	public String toString() {
		return "AuthMethod{" +
		       "provider=" + provider +
		       ", displayId='" + displayId + '\'' +
		       '}';
	}
}
