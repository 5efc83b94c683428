/*
 * Gson- and Parcel-mapped settings for one authentication option: a provider type, whether sign-up
 * is allowed, and a customization object. An instance can be built from JSON, from the
 * constructors or from a Parcel. writeToParcel and the Parcel constructor must keep the same field
 * order: the type int, the sign-up byte, then customization.
 */
package app.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import live.hatch.data.authentication.AuthenticationProviderType;

import app.auth.AuthCustomization;

public class AuthenticationConfig implements Parcelable {

    @SerializedName("type")
    public AuthenticationProviderType type;

    @SerializedName("allowSignUp")
    public boolean allowSignUp;

    @SerializedName("customization")
    public AuthCustomization customization;

    public AuthCustomization getCustomization() {
        return customization;
    }

    public AuthenticationProviderType getType() {
        return type;
    }

    public boolean isAllowSignUp() {
        return allowSignUp;
    }

    public void setAllowSignUp(boolean allowSignUp) {
        this.allowSignUp = allowSignUp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AuthenticationConfig pojo = (AuthenticationConfig) o;
        return allowSignUp == pojo.allowSignUp &&
                type == pojo.type &&
                Objects.equals(customization, pojo.customization);
    }

    public void setCustomization(AuthCustomization customization) {
        this.customization = customization;
    }

    public void setType(AuthenticationProviderType type) {
        this.type = type;
    }

    /**
     * Built from the same three fields that equals compares.
     */
    @Override
    public int hashCode() {
        return Objects.hash(type, allowSignUp, customization);
    }

    @Override
    public String toString() {
        return "AuthenticationConfig{" +
                "type=" + type +
                ", allowSignUp=" + allowSignUp +
                ", customization=" + customization +
                '}';
    }

    public AuthenticationConfig(AuthenticationProviderType type, boolean allowSignUp, AuthCustomization customization) {
        this.type = type;
        this.allowSignUp = allowSignUp;
        this.customization = customization;
    }

    public AuthenticationConfig() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null type is written as AuthenticationProviderType.NULL_INT_VALUE, so the int slot is
        // filled even when no provider is set.
        dest.writeInt(type == null ? AuthenticationProviderType.NULL_INT_VALUE : type.getIntValue());
        // The boolean is written as one byte, 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte((byte) (allowSignUp ? 1 : 0));
        dest.writeParcelable(customization, flags);
    }

    public AuthenticationConfig(Parcel in) {
        final int id = in.readInt();
        // Only an id of -1 maps back to a null type; any other id goes through
        // AuthenticationProviderType.from.
        type = id == -1 ? null : AuthenticationProviderType.from(id);
        allowSignUp = in.readByte() != 0;
        // Read with the AuthCustomization class loader so the nested Parcelable can be recreated.
        customization = in.readParcelable(AuthCustomization.class.getClassLoader());
    }

    /**
     * Used by Parcel reads such as createTypedArrayList in AppConfigs to rebuild each entry.
     */
    public static final Parcelable.Creator<AuthenticationConfig> CREATOR = new Parcelable.Creator<AuthenticationConfig>() {
        @Override
        public AuthenticationConfig createFromParcel(Parcel source) {
            return new AuthenticationConfig(source);
        }

        @Override
        public AuthenticationConfig[] newArray(int size) {
            return new AuthenticationConfig[size];
        }
    };
}
