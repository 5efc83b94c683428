/*
 * Marks auth data as coming from a Google account by fixing the provider type. Its own CREATOR
 * makes unparceling return this subclass instead of the base class.
 */
package app.auth;

import android.os.Parcel;

import live.hatch.data.authentication.AuthenticationProviderType;

public class GoogleAccountAuthData extends ProviderAuthData {
	
	public GoogleAccountAuthData() {
		super(AuthenticationProviderType.GOOGLE_ACCOUNT);
	}
	
	public GoogleAccountAuthData(Parcel in) {
		super(in);
	}
	
	public static final Creator<GoogleAccountAuthData> CREATOR = new Creator<GoogleAccountAuthData>() {
		@Override
		public GoogleAccountAuthData createFromParcel(Parcel in) {
			return new GoogleAccountAuthData(in);
		}
		
		@Override
		public GoogleAccountAuthData[] newArray(int size) {
			return new GoogleAccountAuthData[size];
		}
	};
}
