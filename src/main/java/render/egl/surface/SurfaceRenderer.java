package render.egl.surface;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * The decoder's output: a surface over an external texture in the current EGL context. Each
 * decoded frame sets frameAvailable and wakes waiters on frameSyncObject. It makes no EGL context
 * of its own, so the egl fields stay null.
 */
public class SurfaceRenderer implements SurfaceTexture.OnFrameAvailableListener {
    public EGL10 egl;
    public EGLDisplay eglDisplay;
    public EGLContext eglContext;
    public EGLSurface eglSurface;
    public TextureRenderer textureRenderer;
    public SurfaceTexture surfaceTexture;
    public Surface surface;
    public final Object frameSyncObject = new Object();
    public boolean frameAvailable;

    public SurfaceRenderer(Context context, RectF viewport) {
        textureRenderer = new TextureRenderer(viewport);
        surfaceTexture = new SurfaceTexture(textureRenderer.textureId);
        surfaceTexture.setOnFrameAvailableListener(this);
        surface = new Surface(surfaceTexture);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        synchronized (frameSyncObject) {
            frameAvailable = true;
            frameSyncObject.notifyAll();
        }
    }
}
