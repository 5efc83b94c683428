/*
 * Immutable snapshot of the app and device environment, serialized by Gson: app id, device type,
 * maker and model, two pairs of mcc and mnc codes, two country codes and the version code. All
 * eleven fields are final and set only by the single constructor, and there are no setters, so an
 * instance's field references never change after construction. equals, hashCode and toString each
 * cover all eleven fields.
 */
package app.config;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import live.hatch.data.DeviceType;

public class AppRuntimeEnv {
    @SerializedName("appId")
    public final String appId;

    @SerializedName("deviceType")
    public final DeviceType deviceType;

    @SerializedName("deviceManufacturer")
    public final String deviceManufacturer;

    @SerializedName("deviceModel")
    public final String deviceModel;

    /**
     * The plain mcc and mnc are stored apart from networkMcc and networkMnc; both pairs are
     * serialized and both count in equals.
     */
    @SerializedName("mcc")
    public final String mcc;

    @SerializedName("mnc")
    public final String mnc;

    @SerializedName("networkMcc")
    public final String networkMcc;

    @SerializedName("networkMnc")
    public final String networkMnc;

    /**
     * localeCountryCode and carrierCountryCode are stored independently of each other.
     */
    @SerializedName("localeCountryCode")
    public final String localeCountryCode;

    @SerializedName("carrierCountryCode")
    public final String carrierCountryCode;

    @SerializedName("versionCode")
    public final int versionCode;

    /**
     * Arguments must be passed in exactly this order; eight of them are Strings, so swapping two,
     * such as mcc and networkMcc, still compiles.
     */
    public AppRuntimeEnv(String appId, DeviceType deviceType, String deviceManufacturer,
                         String deviceModel, String mcc, String mnc, String networkMcc,
                         String networkMnc, String localeCountryCode, String carrierCountryCode,
                         int versionCode) {
        this.appId = appId;
        this.deviceType = deviceType;
        this.deviceManufacturer = deviceManufacturer;
        this.deviceModel = deviceModel;
        this.mcc = mcc;
        this.mnc = mnc;
        this.networkMcc = networkMcc;
        this.networkMnc = networkMnc;
        this.localeCountryCode = localeCountryCode;
        this.carrierCountryCode = carrierCountryCode;
        this.versionCode = versionCode;
    }

    public String getAppId() {
        return appId;
    }

    public String getCarrierCountryCode() {
        return carrierCountryCode;
    }

    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AppRuntimeEnv that = (AppRuntimeEnv) o;
        // versionCode is compared first as a cheap int check, deviceType by reference with ==, and
        // the Strings with Objects.equals, so a null field matches only null.
        return versionCode == that.versionCode &&
                Objects.equals(appId, that.appId) &&
                deviceType == that.deviceType &&
                Objects.equals(deviceManufacturer, that.deviceManufacturer) &&
                Objects.equals(deviceModel, that.deviceModel) &&
                Objects.equals(mcc, that.mcc) &&
                Objects.equals(mnc, that.mnc) &&
                Objects.equals(networkMcc, that.networkMcc) &&
                Objects.equals(networkMnc, that.networkMnc) &&
                Objects.equals(localeCountryCode, that.localeCountryCode) &&
                Objects.equals(carrierCountryCode, that.carrierCountryCode);
    }

    public String getLocaleCountryCode() {
        return localeCountryCode;
    }

    public String getMcc() {
        return mcc;
    }

    public String getMnc() {
        return mnc;
    }

    @Override
    public int hashCode() {
        // Hashes the same eleven fields that equals compares, so equal instances give equal
        // hashes.
        return Objects.hash(appId, deviceType, deviceManufacturer, deviceModel, mcc, mnc, networkMcc, networkMnc, localeCountryCode, carrierCountryCode, versionCode);
    }

    public String getNetworkMcc() {
        return networkMcc;
    }

    public String getNetworkMnc() {
        return networkMnc;
    }

    public int getVersionCode() {
        return versionCode;
    }

    /**
     * String values appear in single quotes, so a null field shows as 'null'.
     */
    @Override
    public String toString() {
        return "AppRuntimeEnv{" +
                "appId='" + appId + '\'' +
                ", deviceType=" + deviceType +
                ", deviceManufacturer='" + deviceManufacturer + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", mcc='" + mcc + '\'' +
                ", mnc='" + mnc + '\'' +
                ", networkMcc='" + networkMcc + '\'' +
                ", networkMnc='" + networkMnc + '\'' +
                ", localeCountryCode='" + localeCountryCode + '\'' +
                ", carrierCountryCode='" + carrierCountryCode + '\'' +
                ", versionCode=" + versionCode +
                '}';
    }
}
