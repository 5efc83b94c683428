/*
 * Holds the sign-in choice for a Docomo account, namely a DocomoAuthMethod and a username, on top
 * of ProviderAuthData, whose provider type the direct constructor sets to DOCOMO_ACCOUNT. The
 * object moves between Android components as a Parcelable. writeToParcel lets the parent write its
 * part first and then appends the method as an int and the username, and the Parcel constructor
 * reads them back in that same order. Both fields are also Gson-serialized and can be changed
 * through setters.
 */
package app.auth.docomo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import live.hatch.data.authentication.AuthenticationProviderType;
import live.hatch.data.authentication.docomo.DocomoAuthMethod;

import app.auth.ProviderAuthData;

public class DocomoAuthData
        extends ProviderAuthData {

    @SerializedName("docomoAuthMethod")
    public DocomoAuthMethod authMethod;

    @SerializedName("docomoUsername")
    public String username;


    public DocomoAuthData(final DocomoAuthMethod authMethod, final String username) {
        super(AuthenticationProviderType.DOCOMO_ACCOUNT);
        this.authMethod = authMethod;
        this.username = username;
    }

    public DocomoAuthData(final Parcel in) {
        super(in);
        // Must run after super(in) and read the int before the string, mirroring writeToParcel, or
        // the fields are read from the wrong positions.
        this.authMethod = DocomoAuthMethod.from(in.readInt());
        this.username = in.readString();
    }

    public static final Parcelable.Creator<DocomoAuthData> CREATOR = new Parcelable.Creator<DocomoAuthData>() {
        @Override
        public DocomoAuthData createFromParcel(Parcel in) {
            return new DocomoAuthData(in);
        }

        @Override
        public DocomoAuthData[] newArray(int size) {
            return new DocomoAuthData[size];
        }
    };

    public DocomoAuthMethod getAuthMethod() {
        return authMethod;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (DocomoAuthData.class != o.getClass())) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        final DocomoAuthData that = (DocomoAuthData) o;
        return (this.authMethod == that.authMethod) &&
                Objects.equals(this.username, that.username);
    }

    /**
     * Changing either field changes hashCode, so an instance should not be mutated while it sits
     * in a hash-based collection.
     */
    public void setAuthMethod(final DocomoAuthMethod authMethod) {
        this.authMethod = authMethod;
    }

    public void setUsername(final String username) {
        this.username = username;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), this.authMethod, this.username);
    }

    @Override
    public String toString() {
        return "DocomoAuthData{" +
                "authMethod=" + authMethod +
                ", username='" + username + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        // authMethod must be non-null at this point, because getIntValue is called on it without a
        // check.
        dest.writeInt(this.authMethod.getIntValue());
        dest.writeString(this.username);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
