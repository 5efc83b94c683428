/*
 * A Gson-mapped summary of one profile, carrying the number of friends in common and the number of
 * hatches. It has a no-argument constructor and mutable fields, so it is filled in by
 * deserialization or by its setters.
 */
package app.linking.token;

import com.google.gson.annotations.SerializedName;

/**
* Contains a profile together with its common friends and hatch count.
*/
public class ProfileSummary {

	/**
	 * These counts are primitive ints, so a key missing from the JSON reads as 0 rather than as
	 * absent.
	 */
	@SerializedName("numberOfHatches")
	public int numberOfHatches;
	@SerializedName("commonFriends")
	public int commonFriends;
	@SerializedName("profile")
	public UserProfile profile;

	public ProfileSummary() {
	}

	public int getCommonFriends() {
		return this.commonFriends;
	}

	public int getNumberOfHatches() {
		return this.numberOfHatches;
	}

	public UserProfile getProfile() {
		return this.profile;
	}

	public void setCommonFriends(int commonFriends) {
		this.commonFriends = commonFriends;
	}

	public void setNumberOfHatches(int numberOfHatches) {
		this.numberOfHatches = numberOfHatches;
	}

	public void setProfile(UserProfile profile) {
		this.profile = profile;
	}
}
