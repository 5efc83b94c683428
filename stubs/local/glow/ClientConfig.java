// Stand-in for the glow streaming client's connection settings (the Java side of the native
// client libglowclient, not served here): the values the game screen hands the client.
package local.glow;

import android.content.Context;

public class ClientConfig {
    public interface FrameListener {
        void onFrame();
    }

    public final String hostname;
    public final int port;
    public final Context context;
    public String client;
    public String session;
    public String cacheDir;
    public FrameListener frameListener;
    public int deviceMode;
    public String hatchDevice;
    public boolean enableRendering = true;
    public int viewportWidth;
    public int viewportHeight;
    public boolean enableMSAA;
    public float scaling = 1.0f;
    public String networkType;
    public String networkSubType;
    public boolean enableSpectator;
    public boolean audioDebugOverlay;

    public ClientConfig(String hostname, int port, Context context) {
        this.hostname = hostname;
        this.port = port;
        this.context = context;
    }
}
