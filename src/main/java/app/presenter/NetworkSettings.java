package app.presenter;

/**
 * The device's network and operator: connection kind, roaming, and mobile country and network
 * codes of the SIM and of the network.
 */
public interface NetworkSettings {

    boolean isOffline();

    boolean isWifi();

    boolean isCellular();

    boolean isRoaming();

    boolean isWifiConnected();

    boolean isMobileConnected();

    String getNetworkType();

    String getNetworkSubType();

    String getLabel();

    String getCode();

    String getMcc();

    String getMnc();

    String getSimMcc();

    String getNetworkMcc();

    String getNetworkMnc();

    String getCarrierCountry();
}
