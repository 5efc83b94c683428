/*
 * A user profile that the app gets from JSON through Gson, moves between Android components as a
 * Parcelable, and shows as feed content. Its serialized fields describe the user. The transient
 * fields hold the viewer's relationship to the user and the request flags, and they travel only in
 * parcels. applyRelationshipStatus keeps the status and the RelationStats flags in step. merge
 * folds in another profile field by field, either overwriting or only filling gaps.
 * resolveRelationshipStatus works out the effective status from the official flag, the relation
 * flags and the stored status. Copies duplicate the images and statistics rather than sharing
 * them.
 */
package app.linking.token;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import live.hatch.base.DataUpdateResult;
import live.hatch.data.user.RelationshipStatus;

import org.threeten.bp.Instant;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

import app.model.FileReference;
import app.model.Mergeable;
import q.a.i3.profilefeed.FeedContent;
import app.util.ParcelUtils;

public class UserProfile implements Mergeable<UserProfile>, Parcelable, FeedContent {

	@SerializedName("_id")
	public String id;
	@SerializedName("name")
	public String nick;
	@SerializedName("avatar")
	public FileReference image;
	@SerializedName("backgroundImage")
	public FileReference backgroundImage;
	@SerializedName("relationStats")
	public RelationStats relationStats;
	@SerializedName("socialStats")
	public SocialStats socialStatistics;
	@SerializedName("official")
	public boolean official = false;
	@SerializedName("activeAt")
	public ZonedDateTime activeAt;
	@SerializedName("countryCode")
	public String countryCode;
	/**
	 * Without a SerializedName annotation, Gson maps this field under its own name, "fullName".
	 */
	public String fullName = null;

	@SerializedName("settings")
	public NotificationSettings settings;

	/**
	 * Gson skips transient fields, so these are never read from or written to JSON. writeToParcel
	 * and the Parcel constructor still carry them.
	 */
	public transient RelationshipStatus relationshipStatus = RelationshipStatus.NONE;
	/**
	 * Null means unknown rather than false. merge uses null to decide whether the other profile
	 * may fill this value, and isFriendRequestSent reads null as false.
	 */
	public transient Boolean friendRequestSent = null;
	public transient Boolean groupRequestSent = null;

	/**
	 * Basic constructor
	 */
	public UserProfile(String nick, FileReference image, RelationshipStatus relationshipStatus) {
		this.nick = nick;
		this.image = image;
		this.relationshipStatus = relationshipStatus;
	}

	/**
	 * applyRelationshipStatus also creates relationStats to match the status. No new flags are
	 * set, because override is false.
	 */
	public UserProfile(String currentUserId, RelationshipStatus relationshipStatus) {
		this.id = currentUserId;
		this.applyRelationshipStatus(relationshipStatus, false);
	}

	public UserProfile(String currentUserId, boolean requestSent) {
		this.id = currentUserId;
		this.friendRequestSent = requestSent;
	}

	public UserProfile(
			String id,
			String nick,
			String fullName,
			FileReference image,
			FileReference backgroundImage,
			RelationshipStatus relationshipStatus,
			RelationStats relationStats,
			SocialStats socialStatistics,
			boolean official,
			Boolean friendRequestSent,
			Boolean groupRequestSent,
			ZonedDateTime activeAt,
			String countryCode,
			NotificationSettings settings
	) {
		this(nick, image, relationshipStatus);
		this.id = id;
		this.fullName = fullName;
		this.backgroundImage = backgroundImage;
		this.relationStats = relationStats;
		this.socialStatistics = socialStatistics;
		this.official = official;
		this.friendRequestSent = friendRequestSent;
		this.groupRequestSent = groupRequestSent;
		this.activeAt = activeAt;
		this.countryCode = countryCode;
		this.settings = settings;
	}

	public UserProfile() {
	}

	/**
	 * The images, RelationStats and SocialStats are copied. activeAt is an immutable
	 * ZonedDateTime, and settings is passed as the same reference.
	 */
	public UserProfile(UserProfile toCopy) {
		this(
				toCopy.getId(),
				toCopy.getNick(),
				toCopy.getFullName(),
				FileReference.copyOf(toCopy.image),
				FileReference.copyOf(toCopy.backgroundImage),
				toCopy.relationshipStatus,
				toCopy.getRelationStats() == null ? null : toCopy.getRelationStats().createCopy(),
				toCopy.getSocialStatistics() != null ? toCopy.getSocialStatistics().copy() : null,
				toCopy.official,
				toCopy.friendRequestSent,
				toCopy.groupRequestSent,
				toCopy.activeAt,
				toCopy.countryCode,
				toCopy.settings
		);
	}

	public boolean isFriendRequestSent() {
		return this.friendRequestSent != null && this.friendRequestSent;
	}

	public boolean isOfficial() {
		return official;
	}

	public boolean hasSettingsFlag() {
		// A null settings object or a null privateProfile value both count as false. Only an
		// explicit Boolean.TRUE returns true.
		return this.settings != null && this.settings.getPrivateProfile() != null && this.settings.getPrivateProfile();
	}

	public void setActiveAt(ZonedDateTime activeAt) {
		this.activeAt = activeAt;
	}

	public void setBackgroundImage(FileReference backgroundImage) {
		this.backgroundImage = backgroundImage;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setFriendRequestSent(boolean friendRequestSent) {
		this.friendRequestSent = friendRequestSent;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public void setGroupRequestSent(boolean groupRequestSent) {
		this.groupRequestSent = groupRequestSent;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImage(FileReference image) {
		this.image = image;
	}

	/**
	 * Convenience method to convert images supplied in string based form to {@link FileReference} objects.
	 */
	public void setImage(String url) {
		this.image = url == null
                ? null
                : new FileReference(url);
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setOfficial(boolean official) {
		this.official = official;
	}

	public void setRelationStats(RelationStats relationStats) {
		this.relationStats = relationStats;
	}

	public void setRelationshipStatus(RelationshipStatus relationshipStatus) {
		this.relationshipStatus = relationshipStatus;
	}

	public void setSettings(NotificationSettings settings) {
		this.settings = settings;
	}

	public void setSocialStatistics(SocialStats socialStatistics) {
		this.socialStatistics = socialStatistics;
	}

	/**
	 * Applies the relationship status to this profile updating relation data accordingly if it is relevant.
	 * @param status the relationship status
	 * @param override flag value applied alongside the set relations
	 */
	public void applyRelationshipStatus(RelationshipStatus status, boolean override) {
		// The status must not be null. It is stored first, and then the switch throws
		// NullPointerException when it unboxes the enum.
		setRelationshipStatus(status);
		// A RelationStats object is created before the switch so that every case can set flags on
		// it. The default branch may then drop it again.
		if(this.relationStats == null) {
			this.relationStats = new RelationStats();
		}
		switch (status) {
			// Each case sets the "is" flags from the status, for example friend, following and
			// followed-by all true for FRIEND. The matching "new" flags take the override value
			// only where the "is" flag is true, and are false otherwise.
			case FRIEND:
				this.relationStats.setFriend(true);
				this.relationStats.setNewFriend(override);
				this.relationStats.setFollowing(true);
				this.relationStats.setNewFollowing(override);
				this.relationStats.setFollowedBy(true);
				this.relationStats.setNewFollowedBy(override);
				break;

			case FOLLOWING:
				this.relationStats.setFriend(false);
				this.relationStats.setNewFriend(false);
				this.relationStats.setFollowing(true);
				this.relationStats.setNewFollowing(override);
				this.relationStats.setFollowedBy(false);
				this.relationStats.setNewFollowedBy(false);
				break;

			case FOLLOWED_BY:
				this.relationStats.setFriend(false);
				this.relationStats.setNewFriend(false);
				this.relationStats.setFollowing(false);
				this.relationStats.setNewFollowing(false);
				this.relationStats.setFollowedBy(true);
				this.relationStats.setNewFollowedBy(override);
				break;

			default:
				// Statuses for which isInService is false end with no relationStats at all.
				// Statuses for which it is true keep a RelationStats with every flag cleared.
				if (status.isInService()) {
					this.relationStats.setFriend(false);
					this.relationStats.setNewFriend(false);
					this.relationStats.setFollowing(false);
					this.relationStats.setNewFollowing(false);
					this.relationStats.setFollowedBy(false);
					this.relationStats.setNewFollowedBy(false);
				} else this.relationStats = null;
		}
	}

	private void onStatusChanged(RelationshipStatus newStatus) {
		// hook for status changes, currently does nothing
	}

	@Override
	public UserProfile copy() {
		return new UserProfile(this);
	}

	/**
	 * Merges the content of the supplied profile with this one.
	 * @param other the profile to take the data from
	 * @param acceptNulls if only values that are still missing in this profile should be filled
	 * @return {@link DataUpdateResult#SOME_DATA_REMAINS} if this profile kept some of its own values,
	 *         else {@link DataUpdateResult#NO_DATA_REMAINS}
	 */
	@Override
	public DataUpdateResult merge(UserProfile other, boolean acceptNulls) {
		// Each field follows the same rule. If the other value is non-null, it replaces this one
		// when acceptNulls is false, and it only fills this one when this one is null. When the
		// field is not taken and this profile still has its own value, the result becomes
		// SOME_DATA_REMAINS. For example, this nick "a", other nick "b" and acceptNulls true keep
		// "a" and mark data as remaining. id and settings are never touched.
		boolean someDataRemains = false;

		if(other.nick != null && (!acceptNulls || this.nick == null)) {
			this.nick = other.nick;
		} else if(this.nick != null) {
			someDataRemains = true;
		}
		if(other.fullName != null && (!acceptNulls || this.fullName == null)) {
			this.fullName = other.fullName;
		} else if(this.fullName != null) {
			someDataRemains = true;
		}
		if(shouldReplaceImage(this.image, other.image , acceptNulls)) {
			this.image = other.image;
		} else if(this.image != null) {
			someDataRemains = true;
		}
		if(shouldReplaceImage(this.backgroundImage, other.backgroundImage , acceptNulls)) {
			this.backgroundImage = FileReference.copyOf(other.backgroundImage);
		} else if(this.backgroundImage != null) {
			someDataRemains = true;
		}
		// Unlike the other fields, a stored NONE counts as missing, so it can be replaced even
		// when acceptNulls is true.
		boolean shouldOverrideRelationshipStatus = other.relationshipStatus != null &&
				(!acceptNulls || this.relationshipStatus == null || this.relationshipStatus == RelationshipStatus.NONE);
		if(shouldOverrideRelationshipStatus) {
			this.setRelationshipStatus(other.relationshipStatus);
		} else if(this.relationshipStatus != null) {
			someDataRemains = true;
		}
		if(other.friendRequestSent != null && (!acceptNulls || this.friendRequestSent == null)) {
			this.friendRequestSent = other.friendRequestSent;
		} else if(this.friendRequestSent != null) {
			someDataRemains = true;
		}
		// Once the resolved status is FRIEND, the friend request flag is cleared. At this point
		// relationStats has not yet been merged, so the check uses this profile's existing
		// relation flags and the newly merged status.
		if(this.resolveRelationshipStatus() == RelationshipStatus.FRIEND) {
			this.friendRequestSent = false;
		}
		if(other.groupRequestSent != null && (!acceptNulls || this.groupRequestSent == null)) {
			this.groupRequestSent = other.groupRequestSent;
		} else if(this.groupRequestSent != null) {
			someDataRemains = true;
		}
		if(other.socialStatistics != null && (!acceptNulls || this.socialStatistics == null)) {
			// The statistics are copied rather than shared, so later changes to the other profile
			// do not leak into this one.
			this.socialStatistics = other.socialStatistics.copy();
		} else if(this.socialStatistics != null) {
			someDataRemains = true;
		}
		if(other.relationStats != null && (!acceptNulls || this.relationStats == null)) {
			this.setRelationStats(other.relationStats.createCopy());
		} else if(this.relationStats != null) {
			someDataRemains = true;
		}
		if(other.activeAt != null && (!acceptNulls || this.activeAt == null)) {
			this.activeAt = other.activeAt;
		} else if(this.activeAt != null) {
			someDataRemains = true;
		}
		// The official flag can only change from false to true through merge, and it never affects
		// the returned result.
		this.official |= other.official;
		if(other.countryCode != null && (!acceptNulls || this.countryCode == null)) {
			this.countryCode = other.countryCode;
		} else if(this.countryCode != null) {
			someDataRemains = true;
		}
		return someDataRemains ? DataUpdateResult.SOME_DATA_REMAINS : DataUpdateResult.NO_DATA_REMAINS;
	}

	/**
	 * Compares images using custom criteria
	 * @param acceptNulls if the current image should only be replaced when it has no dimensions
	 * @return if image should be replaced
	 */
	public static boolean shouldReplaceImage(FileReference currentImage, FileReference otherImage, boolean acceptNulls) {
		// An image counts as external when hasDimensions is false for it. There are three cases.
		// If the current image has dimensions and acceptNulls is true, nothing replaces it. If it
		// has dimensions and acceptNulls is false, only a non-null image that also has dimensions
		// replaces it. If the current image lacks dimensions, any non-null other image replaces
		// it.
		boolean externalImage = !FileReference.hasDimensions(currentImage);
		return otherImage != null && (!acceptNulls || externalImage) && (externalImage || otherImage.getDimensions() != null);
	}

	/**
	 * Copy of the profile with the given relationship status.
	 */
	public UserProfile setRelationshipStatusCopy (RelationshipStatus relationshipStatus) {
		// The copy is deep for images and statistics, so changing the status on the copy leaves
		// this profile as it is.
		UserProfile profile = this.copy();
		profile.setRelationshipStatus(relationshipStatus);
		return profile;
	}

	public static UserProfile createWithFriendRequest(String id, boolean requested) {
		return new UserProfile(id, requested);
	}

	@Override
	public Object getContent() {
		// A fresh copy is returned, so feed consumers cannot change this instance through the
		// content they receive.
		return new UserProfile(this);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		UserProfile that = (UserProfile) o;
		// The transient relationship fields are compared too, so the same user seen with different
		// relationship data is not equal. settings takes no part in equality or in hashCode.
		return !(this.official != that.official ||
				!Objects.equals(this.id, that.id) ||
				!Objects.equals(this.nick, that.nick) ||
				!Objects.equals(this.image, that.image) ||
				!Objects.equals(this.backgroundImage, that.backgroundImage) ||
				!Objects.equals(this.relationStats, that.relationStats) ||
				!Objects.equals(this.socialStatistics, that.socialStatistics) ||
				!Objects.equals(this.activeAt, that.activeAt) ||
				!Objects.equals(this.countryCode, that.countryCode) ||
				!Objects.equals(this.fullName, that.fullName) ||
				this.relationshipStatus != that.relationshipStatus ||
				!Objects.equals(this.friendRequestSent, that.friendRequestSent) ||
				!Objects.equals(this.groupRequestSent, that.groupRequestSent));
	}

	@Override
	public String getId() {
		return id;
	}

	public ZonedDateTime getActiveAt() {
		return activeAt;
	}

	@Override
	public int hashCode() {
		// This hashes exactly the fields that equals compares, so equal profiles share a hash.
		return Objects.hash(
				this.id,
				this.nick,
				this.image,
				this.backgroundImage,
				this.relationStats,
				this.socialStatistics,
				this.official,
				this.activeAt,
				this.countryCode,
				this.fullName,
				this.relationshipStatus,
				this.friendRequestSent,
				this.groupRequestSent
		);
	}

	public FileReference getBackgroundImage() {
		return backgroundImage;
	}

	public String getBackgroundImageUrl() {
		return backgroundImage == null ? null : backgroundImage.getUrl();
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getFullName() {
		return fullName;
	}

	public boolean isGroupRequestSent() {
		return groupRequestSent != null && groupRequestSent;
	}

	public FileReference getImage() {
		return image;
	}

	public String getImageUrl() {
		// The preview URL is returned here, while getImagePath below returns the full URL of the
		// same reference.
		return image == null ? null : image.getPreview();
	}

	public String getImageKey() {
		return image == null ? null : image.getFileId();
	}

	public String getImagePath() {
		return image == null ? null : image.getUrl();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("UserProfile{");
		sb.append("id='").append(id).append('\'');
		sb.append(", nick='").append(nick).append('\'');
		sb.append(", image=").append(image);
		sb.append(", backgroundImage=").append(backgroundImage);
		sb.append(", relationStats=").append(relationStats);
		sb.append(", socialStatistics=").append(socialStatistics);
		sb.append(", official=").append(official);
		sb.append(", activeAt=").append(activeAt);
		sb.append(", countryCode='").append(countryCode).append('\'');
		sb.append(", fullName='").append(fullName).append('\'');
		sb.append(", relationshipStatus=").append(relationshipStatus);
		sb.append(", friendRequestSent=").append(friendRequestSent);
		sb.append(", groupRequestSent=").append(groupRequestSent);
		sb.append('}');
		return sb.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The fields are written in a fixed order that the Parcel constructor reads back in the
		// same sequence. Adding or moving a field means changing both methods together.
		dest.writeString(this.id);
		dest.writeString(this.nick);
		dest.writeParcelable(this.image, flags);
		dest.writeParcelable(this.backgroundImage, flags);
		dest.writeParcelable(this.relationStats, flags);
		dest.writeParcelable(this.socialStatistics, flags);
		dest.writeByte((byte) (this.official ? 1 : 0));
		// A presence byte comes before the timestamp, so a null activeAt can be told apart. Only
		// whole epoch seconds are stored, and the reader rebuilds the value in the system default
		// zone. The original zone and any fraction of a second are therefore lost.
		if (this.activeAt == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeLong(this.activeAt.toEpochSecond());
		}
		dest.writeString(this.countryCode);
		dest.writeString(this.fullName);
		// relationshipStatus must not be null here, because its int value is taken directly.
		dest.writeInt(this.relationshipStatus.getIntValue());
		// The nullable request flags go through ParcelUtils as ints. The reader turns them back
		// with intToBoolean.
		dest.writeInt(ParcelUtils.booleanToInt(this.friendRequestSent));
		dest.writeInt(ParcelUtils.booleanToInt(this.groupRequestSent));
		dest.writeParcelable(this.settings, flags);
	}

	public RelationshipStatus resolveRelationshipStatus() {
		// An official profile always resolves to OFFICIAL, whatever its relation flags or stored
		// status say.
		if(this.official) {
			return RelationshipStatus.OFFICIAL;
		} else {
			RelationshipStatus resolved = null;
			// The relation flags are checked from strongest to weakest: friend, then following,
			// then followed-by. A RelationStats with none of them set still means HAS_ACCOUNT.
			if (this.relationStats != null) {
				if (this.relationStats.isFriend()) {
					resolved = RelationshipStatus.FRIEND;
				} else if (this.relationStats.isFollowing()) {
					resolved = RelationshipStatus.FOLLOWING;
				} else if (this.relationStats.isFollowedBy()) {
					resolved = RelationshipStatus.FOLLOWED_BY;
				} else {
					resolved = RelationshipStatus.HAS_ACCOUNT;
				}
			}
			// When relation flags exist, getStronger combines them with the stored status. Without
			// relation flags, the stored status is used as it is, except that NONE becomes
			// HAS_ACCOUNT. For example, a null relationStats with a stored status of NONE resolves
			// to HAS_ACCOUNT.
			if (resolved != null) {
				resolved = RelationshipStatus.getStronger(this.relationshipStatus, resolved);
				this.onStatusChanged(resolved);
			} else {
				resolved = this.relationshipStatus;
				if (resolved == RelationshipStatus.NONE) {
					resolved = RelationshipStatus.HAS_ACCOUNT;
				} else {
					onStatusChanged(resolved);
				}
			}

			return resolved;
		}
	}

	public RelationStats getRelationStats() {
		return relationStats;
	}

	public String getNick() {
		return nick;
	}

	public SocialStats getSocialStatistics() {
		return socialStatistics;
	}

	public NotificationSettings getSettings() {
		return settings;
	}

	public boolean hasSocialStatistics() {
		// Only friend counts matter here. Ten followers with zero friends and zero new friends
		// still returns false.
		return socialStatistics != null
				&& (socialStatistics.getFriends() > 0 || socialStatistics.getNewFriends() > 0);
	}

	public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
		public UserProfile createFromParcel(Parcel source) {
			return new UserProfile(source);
		}

		public UserProfile[] newArray(int size) {
			return new UserProfile[size];
		}
	};

	/**
	 * The fields are read in exactly the order writeToParcel writes them. Each nested Parcelable
	 * uses its own class loader for reading.
	 */
	public UserProfile(Parcel in) {
		this.id = in.readString();
		this.nick = in.readString();
		this.image = in.readParcelable(FileReference.class.getClassLoader());
		this.backgroundImage = in.readParcelable(FileReference.class.getClassLoader());
		this.relationStats = in.readParcelable(RelationStats.class.getClassLoader());
		this.socialStatistics = in.readParcelable(SocialStats.class.getClassLoader());
		this.official = in.readByte() != 0;
		if (in.readByte() != 0) {
			// The timestamp is read only when the presence byte is non-zero, so activeAt stays
			// null when none was written.
			this.activeAt = ZonedDateTime.ofInstant(Instant.ofEpochSecond(in.readLong()), ZoneId.systemDefault());
		}
		this.countryCode = in.readString();
		this.fullName = in.readString();
		this.relationshipStatus = RelationshipStatus.from(in.readInt());
		this.friendRequestSent = ParcelUtils.intToBoolean(in.readInt());
		this.groupRequestSent = ParcelUtils.intToBoolean(in.readInt());
		this.settings = in.readParcelable(NotificationSettings.class.getClassLoader());
	}
}
