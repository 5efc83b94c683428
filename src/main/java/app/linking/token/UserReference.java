/*
 * A Gson-mapped reference to a profile, holding only the profile string. Equality and hashing
 * depend on that single field alone.
 */
package app.linking.token;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class UserReference {

	@SerializedName ("profile")
	public String profile;

	public UserReference() {
	}

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// The exact class must match, and two null profile values count as equal.
		if (o == null || UserReference.class != o.getClass()) return false;
		UserReference that = (UserReference) o;
		return Objects.equals(profile, that.profile);
	}

	@Override
	public int hashCode() {
		return Objects.hash(profile);
	}

	@Override
	public String toString() {
		return "UserReference{" +
				"profileId='" + profile + '\'' +
				'}';
	}
}
