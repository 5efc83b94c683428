package app.sdk.network.connectivity;

/**
 * Told when the device gets or loses a network connection.
 */
public interface ConnectivityListener {

    void onNetworkAvailable();

    void onNetworkUnavailable();
}
