/*
 * The follower, follow and friend counts of a profile, each with a matching count of new entries.
 * The same six ints are moved through three paths: Gson through the field names, Android parcels
 * through writeToParcel and the Parcel constructor, and value copies through copy(). Equality and
 * hashing compare all six fields. A new count must be added to every path and kept in the same
 * order in both parcel methods.
 */
package app.linking.token;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Represents the social graph statistics of a profile like the amount of followers and friends.
 */
public class SocialStats implements Parcelable {

	@SerializedName("follows")
	public int follows;
	@SerializedName("followers")
	public int followers;
	@SerializedName("friends")
	public int friends;
	@SerializedName("newFriends")
	public int newFriends;
	@SerializedName("newFollowers")
	public int newFollowers;
	@SerializedName("newFollows")
	public int newFollows;

	public SocialStats() {
	}

	/**
	 * The parameters come in the order followers, follows, friends, then the matching new counts.
	 * This differs from the order the fields are declared in.
	 */
	public SocialStats(int followers, int follows, int friends, int newFollowers, int newFollows, int newFriends) {
		this.followers = followers;
		this.follows = follows;
		this.friends = friends;
		this.newFollowers = newFollowers;
		this.newFollows = newFollows;
		this.newFriends = newFriends;
	}

	/**
	 * The values are read in exactly the order writeToParcel writes them. If the two orders
	 * differ, the counts come back in swapped fields without any error.
	 */
	public SocialStats(Parcel in) {
		this.followers = in.readInt();
		this.follows = in.readInt();
		this.friends = in.readInt();
		this.newFollowers = in.readInt();
		this.newFollows = in.readInt();
		this.newFriends = in.readInt();
	}

	/**
	 * copy() gives an independent object. Setting a count on the copy leaves the source unchanged,
	 * which UserProfile relies on when it copies or merges statistics.
	 */
	public SocialStats copy() {
		return new SocialStats (
				this.followers,
				this.follows,
				this.friends,
				this.newFollowers,
				this.newFollows,
				this.newFriends
		);
	}

	public int getFollowers() {
		return this.followers;
	}

	public int getFollows() {
		return this.follows;
	}

	public int getFriends() {
		return this.friends;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Only the exact class is accepted, so a subclass instance never compares equal.
		if (obj == null || SocialStats.class != obj.getClass()) {
			return false;
		}
		SocialStats socialStatistics = (SocialStats) obj;
		if (this.followers != socialStatistics.followers) {
			return false;
		}
		if (this.follows != socialStatistics.follows) {
			return false;
		}
		if (this.friends != socialStatistics.friends) {
			return false;
		}
		if (this.newFollowers != socialStatistics.newFollowers) {
			return false;
		}
		if (this.newFollows != socialStatistics.newFollows) {
			return false;
		}
		if (this.newFriends != socialStatistics.newFriends) {
			return false;
		}
		return true;
	}

	public int getNewFollowers() {
		return this.newFollowers;
	}

	public int getNewFollows() {
		return this.newFollows;
	}

	public int getNewFriends() {
		return this.newFriends;
	}

	@Override
	public int hashCode() {
		// This is a 31-based polynomial over the same six fields that equals compares. For
		// example, followers 1 with every other count 0 hashes to 31^5 = 28629151. Larger counts
		// wrap around int overflow, which still gives a stable hash.
		int result = this.followers;
		result = (31 * result) + this.follows;
		result = (31 * result) + this.friends;
		result = (31 * result) + this.newFollowers;
		result = (31 * result) + this.newFollows;
		result = (31 * result) + this.newFriends;
		return result;
	}

	public void setFollowers (int followers) {
		this.followers = followers;
	}

	public void setFollows (int follows) {
		this.follows = follows;
	}

	public void setFriends (int friends) {
		this.friends = friends;
	}

	public void setNewFollowers (int newFollowers) {
		this.newFollowers = newFollowers;
	}

	public void setNewFollows (int newFollows) {
		this.newFollows = newFollows;
	}

	public void setNewFriends (int newFriends) {
		this.newFriends = newFriends;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order written here is the one the Parcel constructor reads back.
		dest.writeInt(this.followers);
		dest.writeInt(this.follows);
		dest.writeInt(this.friends);
		dest.writeInt(this.newFollowers);
		dest.writeInt(this.newFollows);
		dest.writeInt(this.newFriends);
	}

	public static final Creator<SocialStats> CREATOR = new Creator<SocialStats>() {
		public SocialStats createFromParcel(Parcel source) {
			return new SocialStats(source);
		}

		public SocialStats[] newArray(int size) {
			return new SocialStats[size];
		}
	};
}
