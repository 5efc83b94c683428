/*
 * Carries Amazon account sign-in data and rebuilds it from a Parcel; the Parcel constructor leaves
 * all reading to ProviderAuthData.
 */
package app.auth.amazon;

import android.os.Parcel;

import app.auth.ProviderAuthData;
import live.hatch.data.authentication.AuthenticationProviderType;

/**
 * Sign-in data of an Amazon account sign-in; fixed to AMAZON_ACCOUNT, parcels only the type.
 */
public class AmazonSignInRequest extends ProviderAuthData {

    public AmazonSignInRequest() {
        super(AuthenticationProviderType.AMAZON_ACCOUNT);
    }

    public AmazonSignInRequest(Parcel in) {
        super(in);
    }

    /**
     * Android finds this CREATOR field by name when unparcelling; newArray gives an array of
     * nulls.
     */
    public static final Creator<AmazonSignInRequest> CREATOR = new Creator<AmazonSignInRequest>() {
        @Override
        public AmazonSignInRequest createFromParcel(Parcel in) {
            return new AmazonSignInRequest(in);
        }

        @Override
        public AmazonSignInRequest[] newArray(int size) {
            return new AmazonSignInRequest[size];
        }
    };
}
