/*
 * A profile sent when an account is created or activated. It adds the installation identifier, the
 * runtime environment and a verification, invitation or activation token to OwnProfile. The two
 * factories cover two cases: one carries a verification token, and the other carries only an
 * activation token with no base profile data. Every token is final once it is built. Only the
 * campaign can be set later. Equality, hashing and copying all cover the base fields as well as
 * every field added here.
 */
package app.linking.token;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import org.threeten.bp.Year;

import app.model.FileReference;
import app.config.AppRuntimeEnv;

public class CreatedUserProfile extends OwnProfile {

	/**
	 * Each token is set by at most one path. The activation constructor leaves the verification
	 * and invitation tokens null, and the other constructors leave the activation token null.
	 */
	@SerializedName ("verificationToken")
	public final String verificationToken;
	@SerializedName ("invitationToken")
	public final String invitationToken;
	@SerializedName ("activationToken")
	public final String activationToken;
	/** Identifies the current installation */
	@SerializedName ("hatchDevice")
	public final String hatchDevice;
	/**
	 * This is the only field here that is not final. setCampaign can fill it after construction,
	 * and the copy constructor carries it over.
	 */
	@SerializedName ("campaign")
	public String campaign;

	@SerializedName("envParams")
	public final AppRuntimeEnv envParams;

	/**
	 * Creates a profile carrying a verification token.
	 */
	public static CreatedUserProfile createWithInvitation(String hatchDevice, String verificationToken, String emailOrPhone, AppRuntimeEnv system) {
		// The contact value goes into the base profile's emailOrPhone slot, and the token goes
		// into the verification slot. The name, birth year, image and invitation code stay null.
		return new CreatedUserProfile(hatchDevice, null, emailOrPhone, null, null , verificationToken, null, system);
	}

	/**
	 * Creates a profile that only carries an activation token.
	 */
	public static CreatedUserProfile createWithActivation(String hatchDevice, String activationToken, AppRuntimeEnv system) {
		return new CreatedUserProfile(hatchDevice, activationToken, system);
	}

	/**
	 * Only the implicit no-argument OwnProfile constructor runs here, so the base profile data
	 * stays as that constructor leaves it.
	 */
	public CreatedUserProfile(String hatchDevice, String activationToken, AppRuntimeEnv system) {
		this.verificationToken = null;
		this.invitationToken = null;
		this.activationToken = activationToken;
		this.hatchDevice = hatchDevice;
		this.envParams = system;
	}

	public CreatedUserProfile(String hatchDevice, String emailVerificationToken, String emailInviteCode, AppRuntimeEnv system) {
		this.verificationToken = emailVerificationToken;
		this.invitationToken = emailInviteCode;
		this.hatchDevice = hatchDevice;
		this.envParams = system;
		this.activationToken = null;
	}

	/**
	 * A null imageUri gives no FileReference, so a profile without an image has a null image
	 * rather than an empty reference. The last three base arguments are always null here.
	 */
	public CreatedUserProfile(String hatchDevice, String name, String emailOrPhone, Year dateOfBirth, String imageUri, String emailVerificationToken, String emailInviteCode, AppRuntimeEnv system) {
		super(name, imageUri == null ? null : new FileReference(imageUri), emailOrPhone, dateOfBirth, null,null, null);
		this.verificationToken = emailVerificationToken;
		this.invitationToken = emailInviteCode;
		this.hatchDevice = hatchDevice;
		this.envParams = system;
		this.activationToken = null;
	}

	/** Creates a copy of the other profile */
	public CreatedUserProfile(CreatedUserProfile other) {
		super(other);
		this.verificationToken = other.getVerificationToken();
		this.invitationToken = other.getInvitationToken();
		this.activationToken = other.getActivationToken();
		this.hatchDevice = other.getHatchDevice();
		this.envParams = other.getEnvParams();
		this.campaign = other.getCampaign();
	}

	/** Creates a profile from the data of the own profile */
	public CreatedUserProfile(String hatchDevice, OwnProfile ownProfile, String verificationToken, String invitationToken, AppRuntimeEnv system) {
		// The own profile's phone number is passed into the emailOrPhone slot, and its image path
		// is turned back into a FileReference by the constructor above.
		this(hatchDevice, ownProfile.getNick(), ownProfile.getPhoneNumber(), ownProfile.getBirthYear(), ownProfile.getImagePath(), verificationToken, invitationToken, system);
	}

	public String getActivationToken() {
		return activationToken;
	}
	public AppRuntimeEnv getEnvParams() {
		return envParams;
	}
	public String getCampaign() {
		return campaign;
	}
	public String getHatchDevice() {
		return hatchDevice;
	}
	public String getInvitationToken() {
		return invitationToken;
	}
	public String getVerificationToken() {
		return verificationToken;
	}

	public void setCampaign(String campaign) {
		this.campaign = campaign;
	}

	/** Creates a copy of this profile */
	@Override
	public CreatedUserProfile copy() {
		return new CreatedUserProfile(this);
	}

	/** Checks field equality in addition to base */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// The exact class is compared, so an instance of any subclass never equals a
		// CreatedUserProfile, even when every field matches.
		if (obj == null || CreatedUserProfile.class != obj.getClass()) {
			return false;
		}
		if (!super.equals(obj)) {
			return false;
		}
		CreatedUserProfile that = (CreatedUserProfile) obj;
		if (!Objects.equals(this.verificationToken, that.verificationToken)) {
			return false;
		}
		if (!Objects.equals(this.invitationToken, that.invitationToken)) {
			return false;
		}
		if (!Objects.equals(this.activationToken, that.activationToken)) {
			return false;
		}
		if (!Objects.equals(this.hatchDevice, that.hatchDevice)) {
			return false;
		}
		if (!Objects.equals(this.campaign, that.campaign)) {
			return false;
		}
		if (!Objects.equals(this.envParams, that.envParams)) {
			return false;
		}
		return true;
	}

	/** Calculates a common hash from the base and all own fields */
	@Override
	public int hashCode() {
		// The base hash is mixed with the same six fields that equals compares, so profiles that
		// are equal keep equal hashes.
		return Objects.hash(super.hashCode(), verificationToken, invitationToken, activationToken, hatchDevice, campaign, envParams);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("CreatedUserProfile{");
		sb.append("verificationToken='").append(verificationToken).append('\'');
		sb.append(", invitationToken='").append(invitationToken).append('\'');
		sb.append(", activationToken='").append(activationToken).append('\'');
		// The labels here do not match the field names: the installation ID is hatchDevice and the
		// campaign code is campaign.
		sb.append(", installationId='").append(hatchDevice).append('\'');
		sb.append(", campaignCode='").append(campaign).append('\'');
		sb.append(", appRuntimeEnv=").append(envParams);
		sb.append("} ").append(super.toString());
		return sb.toString();
	}
}
