/*
 * Marks auth data as phone-number verification by fixing the provider type. The Parcel constructor
 * and CREATOR restore it through the base class's single-int format, so unparceling returns this
 * subclass.
 */
package app.auth;

import android.os.Parcel;

import live.hatch.data.authentication.AuthenticationProviderType;

public class PhoneNumberVerificationAuthData extends ProviderAuthData {
	
	public PhoneNumberVerificationAuthData() {
		super(AuthenticationProviderType.PHONE_NUMBER_VERIFICATION);
	}
	
	public PhoneNumberVerificationAuthData(Parcel in) {
		super(in);
	}
	
	public static final Creator<PhoneNumberVerificationAuthData> CREATOR = new Creator<PhoneNumberVerificationAuthData>() {
		@Override
		public PhoneNumberVerificationAuthData createFromParcel(Parcel in) {
			return new PhoneNumberVerificationAuthData(in);
		}
		
		@Override
		public PhoneNumberVerificationAuthData[] newArray(int size) {
			return new PhoneNumberVerificationAuthData[size];
		}
	};
}
