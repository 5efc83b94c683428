/*
 * Builds a phone sign-in request that carries a phone number and a verification token, along with
 * the invitation token, profile id, temp profile, device and GLES fields. Its A/B group is always
 * null. Equality and hashing add both phone fields to the base ones.
 */
package app.auth;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import app.config.AppRuntimeEnv;

public class PhoneNumberAuthenticationRequest extends BaseAuthenticationRequest {
	
	@SerializedName("phoneNumber")
	public final String phoneNumber;
	@SerializedName("verificationToken")
	public final String verificationToken;
	
	/**
	 * Three Strings in a row follow appRuntimeEnv: phone number, verification token and invitation
	 * token. A swapped pair compiles and shows up only as a wrong request body.
	 */
	public PhoneNumberAuthenticationRequest(AppRuntimeEnv appRuntimeEnv,
	                                        String phoneNumber,
	                                        String verificationToken, String invitationToken,
	                                        String anonymousUserId,
	                                        String tempProfileId,
	                                        String installationId, String glesVersion) {
		// The anonymousUserId argument is stored in the base profileId field.
		super(appRuntimeEnv, invitationToken, anonymousUserId, tempProfileId, null, installationId, glesVersion);
		this.phoneNumber = phoneNumber;
		this.verificationToken = verificationToken;
	}
	
	public String getPhoneNumber() {
		return phoneNumber;
	}
	
	@Override
	public boolean equals(Object o) {
		if(this == o) return true;
		if(o == null || getClass() != o.getClass()) return false;
		if(!super.equals(o)) return false;
		
		PhoneNumberAuthenticationRequest that = (PhoneNumberAuthenticationRequest) o;
		
		return Objects.equals(phoneNumber, that.phoneNumber) &&
		       Objects.equals(verificationToken, that.verificationToken);
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(super.hashCode(), phoneNumber, verificationToken);
	}
	
	public String getVerificationToken() {
		return verificationToken;
	}
	
	@Override
	public String toString() {
		// Prints only the two phone fields, and the verification token appears in full.
		return "PhoneNumberAuthenticationRequest{" +
		       "phoneNumber='" + phoneNumber + '\'' +
		       ", verificationToken='" + verificationToken + '\'' +
		       '}';
	}
}
