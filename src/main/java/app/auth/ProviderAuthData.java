/*
 * Tags authentication data with a provider type and carries it across Android Parcels as a single
 * int. The subclasses in this package only fix the type and supply their own CREATOR. Equality
 * compares the runtime class and the type, so two different subclasses with the same type are
 * never equal.
 */
package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import live.hatch.data.authentication.AuthenticationProviderType;

public class ProviderAuthData implements Parcelable {
	
	@SerializedName("providerType")
	public AuthenticationProviderType providerType;
	
	public ProviderAuthData(AuthenticationProviderType providerType) {
		this.providerType = providerType;
	}
	
	public AuthenticationProviderType getProviderType() {
		return providerType;
	}
	
	public void setProviderType(AuthenticationProviderType providerType) {
		this.providerType = providerType;
	}
	
	@Override
	public boolean equals(Object o) {
		if(this == o) return true;
		if(o == null || getClass() != o.getClass()) return false;
		
		ProviderAuthData authData = (ProviderAuthData) o;
		
		// The type is compared by reference, not with equals.
		return providerType == authData.providerType;
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(providerType);
	}
	
	@Override
	public String toString() {
		return "ProviderAuthData{" +
		       "providerType=" + providerType +
		       '}';
	}
	
	public ProviderAuthData(Parcel in) {
		// Must read exactly what writeToParcel wrote: one int, which from turns back into a type.
		providerType = AuthenticationProviderType.from(in.readInt());
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// providerType must be non-null here because getIntValue is called on it, and the setter
		// does not reject null.
		dest.writeInt(providerType.getIntValue());
	}
	
	public static final Creator<ProviderAuthData> CREATOR = new Creator<ProviderAuthData>() {
		@Override
		public ProviderAuthData createFromParcel(Parcel in) {
			return new ProviderAuthData(in);
		}
		
		@Override
		public ProviderAuthData[] newArray(int size) {
			return new ProviderAuthData[size];
		}
	};
}
