/*
 * Answers questions about the device's network by querying the platform anew on each call, so
 * results follow the current state and nothing is cached. Connection questions read the active
 * network or a network of a given type from ConnectivityManager. Operator questions read
 * TelephonyManager. MCC and MNC come either from the resources' configuration or by slicing
 * operator codes. A missing service, network or value yields null for the string getters and false
 * for the boolean ones.
 */
package app.service.impl;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import app.presenter.NetworkSettings;

/**
 * The device's network as the platform reports it (ConnectivityManager, TelephonyManager and the
 * resources' configuration), read afresh on every call. Missing values read as null.
 */
public class PlatformSettings implements NetworkSettings {
    public final Context context;

    public PlatformSettings(Context context) {
        // Prefers the application context so that holding this object does not keep an activity
        // alive; it falls back to the given context when that is null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private ConnectivityManager connectivity() {
        // Looked up on every call, and the result may be null, which each caller checks.
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private NetworkInfo active() {
        ConnectivityManager cm = connectivity();
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * Asks about the network of that type whether or not it is the active one, unlike isWifi and
     * isCellular, which only look at the active network.
     */
    private boolean isConnected(int type) {
        ConnectivityManager cm = connectivity();
        NetworkInfo info = cm == null ? null : cm.getNetworkInfo(type);
        return info != null && info.isConnected();
    }

    private static String part(String code, int start, int end) {
        // Returns null when the code is too short; for example, "310260" with 0 to 3 gives "310",
        // while "31" gives null.
        return code == null || code.length() < end ? null : code.substring(start, end);
    }

    @Override
    public boolean isOffline() {
        NetworkInfo info = active();
        // No active network counts as offline.
        return info == null || !info.isConnected();
    }

    @Override
    public boolean isWifi() {
        NetworkInfo info = active();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @Override
    public boolean isCellular() {
        NetworkInfo info = active();
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    @Override
    public boolean isRoaming() {
        NetworkInfo info = active();
        return info != null && info.isRoaming();
    }

    @Override
    public boolean isWifiConnected() {
        return isConnected(ConnectivityManager.TYPE_WIFI);
    }

    @Override
    public boolean isMobileConnected() {
        return isConnected(ConnectivityManager.TYPE_MOBILE);
    }

    @Override
    public String getNetworkType() {
        NetworkInfo info = active();
        return info == null ? null : info.getTypeName();
    }

    @Override
    public String getNetworkSubType() {
        NetworkInfo info = active();
        return info == null ? null : info.getSubtypeName();
    }

    @Override
    public String getLabel() {
        TelephonyManager tm = telephony();
        return tm == null ? null : tm.getNetworkOperatorName();
    }

    @Override
    public String getCode() {
        TelephonyManager tm = telephony();
        return tm == null ? null : tm.getNetworkOperator();
    }

    @Override
    public String getMcc() {
        Configuration config = context.getResources().getConfiguration();
        // A configuration mcc of 0 means unset and maps to null; otherwise the digits are returned
        // as text.
        return config.mcc == 0 ? null : String.valueOf(config.mcc);
    }

    @Override
    public String getMnc() {
        Configuration config = context.getResources().getConfiguration();
        return config.mnc == 0 ? null : String.valueOf(config.mnc);
    }

    @Override
    public String getSimMcc() {
        TelephonyManager tm = telephony();
        // The SIM operator code's first three characters are its MCC.
        return tm == null ? null : part(tm.getSimOperator(), 0, 3);
    }

    @Override
    public String getNetworkMcc() {
        return part(getCode(), 0, 3);
    }

    @Override
    public String getNetworkMnc() {
        String code = getCode();
        // The MNC is everything after the first three characters; "310260" gives "260", and a code
        // under four characters gives null.
        return code == null || code.length() < 4 ? null : code.substring(3);
    }

    @Override
    public String getCarrierCountry() {
        TelephonyManager tm = telephony();
        return tm == null ? null : tm.getSimCountryIso();
    }
}
