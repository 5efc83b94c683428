/*
 * Marks auth data as retail by fixing the provider type. Its own CREATOR makes the base class's
 * single-int Parcel format come back as this subclass.
 */
package app.auth;

import android.os.Parcel;

import live.hatch.data.authentication.AuthenticationProviderType;

public class RetailAuthData extends ProviderAuthData {
	
	public RetailAuthData() {
		super(AuthenticationProviderType.RETAIL);
	}
	
	public RetailAuthData(Parcel in) {
		super(in);
	}
	
	public static final Creator<RetailAuthData> CREATOR = new Creator<RetailAuthData>() {
		@Override
		public RetailAuthData createFromParcel(Parcel in) {
			return new RetailAuthData(in);
		}
		
		@Override
		public RetailAuthData[] newArray(int size) {
			return new RetailAuthData[size];
		}
	};
}
