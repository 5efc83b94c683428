/*
 * Builds the EGL objects in a fixed order inside the constructor: display, then config, then
 * context, then window surface. Each step uses the previous step's result and throws a
 * RuntimeException at the first failure. The public fields hold the finished objects for the
 * caller.
 */
package render.egl.surface;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * An OpenGL ES 3 context with a recordable window surface over the given surface (an encoder's
 * input surface). The caller makes it current, draws, and releases the fields itself.
 */
public class EglCore {
    /**
     * Attribute key put into the config request with value 1, so only configs flagged recordable
     * can be returned.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    public EGLDisplay display;
    public EGLContext eglContext;
    public EGLSurface eglSurface;
    public Surface surface;

    public EglCore(Surface surface) {
        this.surface = surface;
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // The || short-circuits, so eglInitialize is never called on EGL_NO_DISPLAY; on success it
        // writes the major version into version[0] and the minor into version[1].
        if (display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)) {
            throw new RuntimeException("unable to initialize EGL14");
        }
        // Key/value pairs closed by EGL_NONE: 8 bits each for red, green and blue, ES 3
        // renderable, recordable; no alpha or depth size is requested.
        int[] attribs = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGLExt.EGL_OPENGL_ES3_BIT_KHR,
                EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // At most one config is asked for; count[0] reports how many matched, so a true return
        // with zero matches still throws.
        if (!EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            throw new RuntimeException("unable to find a recordable ES3 EGL config");
        }
        // Client version 3 matches the ES3 renderable bit in the config; EGL_NO_CONTEXT as share
        // context means this context shares objects with no other.
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 3, EGL14.EGL_NONE};
        eglContext = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
        if (eglContext == null || eglContext == EGL14.EGL_NO_CONTEXT) {
            throw new RuntimeException("eglCreateContext failed");
        }
        int[] surfaceAttribs = {EGL14.EGL_NONE};
        // Uses the same config as the context, so the surface and context are compatible when the
        // caller makes them current.
        eglSurface = EGL14.eglCreateWindowSurface(display, configs[0], surface, surfaceAttribs, 0);
        if (eglSurface == null || eglSurface == EGL14.EGL_NO_SURFACE) {
            throw new RuntimeException("eglCreateWindowSurface failed");
        }
    }
}
