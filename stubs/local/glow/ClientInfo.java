// Stand-in for the glow streaming client's session report (the Java side of the native client
// libglowclient, not served here): each of the session's players a client with input, the first
// the host (see GlowClient.reportPlayers).
// Statistics come from GlowClient; no traffic is measured, so those figures stay 0.
package local.glow;

import java.util.List;

public class ClientInfo {
    public interface ClientListListener {
        void onClientListUpdated(List<ClientInfo> list);

        void onConnectedChanged(int state);

        void onPausedChanged(boolean paused);

        NetworkInfo onReconnect();

        void onOrientationChanged(boolean portrait);

        void onBroadcastReceived(int id, String type, String message, String target);

        void onRequestExit(int reason);
    }

    public static class NetworkInfo {
        public String mNetworkType;
        public String mNetworkSubType;
    }

    private static volatile ClientListListener sListener;

    private final String clientId;
    private final int clientType;
    private final boolean master;
    private final boolean input;

    public ClientInfo(String clientId, int clientType, boolean master, boolean input) {
        this.clientId = clientId;
        this.clientType = clientType;
        this.master = master;
        this.input = input;
    }

    public String getClientId() {
        return clientId;
    }

    public int getClientType() {
        return clientType;
    }

    public boolean isMaster() {
        return master;
    }

    public boolean hasInput() {
        return input;
    }

    public static void setClientListListener(ClientListListener listener) {
        sListener = listener;
    }

    public static ClientListListener getClientListListener() {
        return sListener;
    }

    public static void sendCtrlMessage(int message) {
        GlowClient.ctrlMessage = message;
    }

    public static void sendClientCtrlMessage(String clientId, int message) {
        GlowClient.ctrlMessage = message;
    }

    public static int getConnectionDurationMS() {
        long since = GlowClient.connectedAt;
        return since == 0 ? 0 : (int) Math.max(1, System.currentTimeMillis() - since);
    }

    public static int getCurrentFPS() {
        return GlowClient.fps;
    }

    public static int getTotalTrafficKB() {
        return 0;
    }

    public static int getCurrentBandwidthKBytesPerSecond() {
        return 0;
    }

    public static int getLastPingMS() {
        return 0;
    }

    public static int getLastMaxFramesInFlight() {
        return 0;
    }

    public static String getDatacenterInformation() {
        return "local";
    }

    public static long getCacheSize() {
        return 0;
    }

    public static int isGraphicsStreaming() {
        return GlowClient.connectedAt != 0 ? 1 : 0;
    }

    public static int getAudioBufferUnderrunCount(int channel) {
        return 0;
    }

    public static int getAudioBufferOverrunCount(int channel) {
        return 0;
    }

    public static float getAudioChannelAmplitude(int channel) {
        return 0;
    }
}
