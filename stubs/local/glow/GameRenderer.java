// Stand-in for the glow client's renderer (the Java side of the native client libglowclient, not
// served here): starts the stand-in client with its config and draws each frame as a plain
// clear in the tint colour, then tells the config's frame listener.
package local.glow;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRenderer implements GLSurfaceView.Renderer {
    private final ClientConfig config;
    private long secondStart;
    private int frames;

    public GameRenderer(ClientConfig config) {
        this.config = config;
        GlowClient.start(config);
    }

    public static int getSupportedGLESVersion() {
        return 2;
    }

    public static String getVersionIdentifier() {
        return "Glow 1.0";
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        float[] c = GlowClient.tint;
        GLES20.glClearColor(c[0], c[1], c[2], 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GlowClient.drawRecordingFrame();
        long now = System.currentTimeMillis();
        frames++;
        if (now - secondStart >= 1000) {
            GlowClient.fps = frames;
            frames = 0;
            secondStart = now;
        }
        if (config.frameListener != null) {
            config.frameListener.onFrame();
        }
    }
}
