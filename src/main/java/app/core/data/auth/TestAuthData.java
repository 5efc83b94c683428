package app.core.data.auth;

import android.os.Parcel;

import app.auth.ProviderAuthData;
import live.hatch.data.authentication.AuthenticationProviderType;

/**
 * Sign-in data of a testing-token sign-in; fixed to TESTING_TOKEN, parcels only the type.
 */
public class TestAuthData extends ProviderAuthData {

    /**
     * New sign-ins take their provider type from here, so callers never choose it.
     */
    public TestAuthData() {
        super(AuthenticationProviderType.TESTING_TOKEN);
    }

    /**
     * Restores the object through the parent's parcel reading; there is no extra field to read.
     */
    public TestAuthData(Parcel in) {
        super(in);
    }

    /**
     * Android uses this to rebuild the object from a Parcel; it routes to the Parcel constructor.
     */
    public static final Creator<TestAuthData> CREATOR = new Creator<TestAuthData>() {
        @Override
        public TestAuthData createFromParcel(Parcel in) {
            return new TestAuthData(in);
        }

        @Override
        public TestAuthData[] newArray(int size) {
            return new TestAuthData[size];
        }
    };
}
