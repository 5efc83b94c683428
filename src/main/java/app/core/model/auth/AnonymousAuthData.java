package app.core.model.auth;

import android.os.Parcel;

import live.hatch.data.authentication.AuthenticationProviderType;

import app.auth.ProviderAuthData;

/**
 * Auth data of an anonymous (guest) sign-in; it carries nothing but the provider type.
 */
public class AnonymousAuthData extends ProviderAuthData {

    /**
     * A new instance is always of type ANONYMOUS; no other value can be set through this class.
     */
    public AnonymousAuthData() {
        super(AuthenticationProviderType.ANONYMOUS);
    }

    /**
     * Used by CREATOR; the parent reads back whatever it wrote, and there is nothing else to
     * restore.
     */
    public AnonymousAuthData(Parcel in) {
        super(in);
    }

    /**
     * The Parcelable factory Android needs to rebuild instances of this class from a Parcel.
     */
    public static final Creator<AnonymousAuthData> CREATOR = new Creator<AnonymousAuthData>() {
        @Override
        public AnonymousAuthData createFromParcel(Parcel in) {
            return new AnonymousAuthData(in);
        }

        @Override
        public AnonymousAuthData[] newArray(int size) {
            return new AnonymousAuthData[size];
        }
    };
}
