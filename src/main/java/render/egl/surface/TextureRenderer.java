/*
 * Does all its GL setup in the constructor, so it must run on a thread with a current GL context.
 * The setup compiles and links one program, looks up its attribute and uniform locations, fills an
 * interleaved vertex buffer from the viewport, and creates two textures and one sampler.
 * SurfaceRenderer constructs one and wraps textureId in its SurfaceTexture, so decoded frames land
 * in the external texture created here. Any GL or shader failure surfaces as a RuntimeException
 * through checkGlError, loadShader or createProgram.
 */
package render.egl.surface;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLES30;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GL program and textures for drawing a decoded frame (external texture) over the whole target,
 * showing the viewport part of the frame (0..1 texture units), with an overlay bitmap (2D texture
 * on unit 2) blended on top at uOverlayAlpha. The caller binds and draws; this holds the handles.
 */
public class TextureRenderer {
    /**
     * vOverlayCoord comes from clip position, not from the viewport: x -1→0 and 1→1, y 1→0 and
     * -1→1, so the overlay is sampled top-down over the whole target whatever part of the frame is
     * shown.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n"
            + "uniform mat4 uSTMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec4 aTextureCoord;\n"
            + "varying vec2 vTextureCoord;\n"
            + "varying vec2 vOverlayCoord;\n"
            + "void main() {\n"
            + "  gl_Position = uMVPMatrix * aPosition;\n"
            + "  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n"
            + "  vOverlayCoord = vec2(aPosition.x + 1.0, 1.0 - aPosition.y) * 0.5;\n"
            + "}\n";

    /**
     * The mix weight is overlay.a * uOverlayAlpha: an opaque overlay pixel with uOverlayAlpha 0.5
     * gives half video, half overlay, and uOverlayAlpha 0 shows the video only.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "varying vec2 vOverlayCoord;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "uniform sampler2D sOverlay;\n"
            + "uniform float uOverlayAlpha;\n"
            + "void main() {\n"
            + "  vec4 video = texture2D(sTexture, vTextureCoord);\n"
            + "  vec4 overlay = texture2D(sOverlay, vOverlayCoord);\n"
            + "  gl_FragColor = mix(video, overlay, overlay.a * uOverlayAlpha);\n"
            + "}\n";

    /**
     * Holds 4 vertices × 5 floats = 20 floats, so one vertex spans 20 bytes.
     */
    public final FloatBuffer triangleVertices;
    public final float[] mvpMatrix = new float[16];
    public final float[] stMatrix = new float[16];
    /**
     * Supplies filtering and wrap for the overlay texture, since no glTexParameteri is issued on
     * overlayTextureId in the constructor.
     */
    public final int[] samplers = new int[1];
    public int program;
    public int textureId;
    public int overlayTextureId;
    public int mvpMatrixHandle;
    public int stMatrixHandle;
    public int positionHandle;
    public int textureHandle;
    public int overlaySamplerHandle;
    public int overlayAlphaHandle;
    public Bitmap overlayBitmap;
    public long overlayStartUs;
    public long overlayEndUs;

    /**
     * Example: a viewport with top 0.25 and bottom 0.75 gives v = 1 - 0.75 = 0.25 at the bottom
     * vertices and v = 1 - 0.25 = 0.75 at the top ones. A viewport of 0,0,1,1 maps the full frame.
     */
    public TextureRenderer(RectF viewport) {
        // x, y, z, u, v for a full-target triangle strip; v runs bottom-up in texture space
        float[] data = {
                -1.0f, -1.0f, 0, viewport.left, 1.0f - viewport.bottom,
                1.0f, -1.0f, 0, viewport.right, 1.0f - viewport.bottom,
                -1.0f, 1.0f, 0, viewport.left, 1.0f - viewport.top,
                1.0f, 1.0f, 0, viewport.right, 1.0f - viewport.top,
        };
        // A direct buffer in native byte order, so GL can read the floats as they are; 4 is the
        // byte size of a float.
        triangleVertices = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // put leaves the position at 20, so it is rewound to make reads start at the first vertex.
        triangleVertices.put(data).position(0);

        program = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        textureHandle = GLES20.glGetAttribLocation(program, "aTextureCoord");
        mvpMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        stMatrixHandle = GLES20.glGetUniformLocation(program, "uSTMatrix");
        overlaySamplerHandle = GLES20.glGetUniformLocation(program, "sOverlay");
        overlayAlphaHandle = GLES20.glGetUniformLocation(program, "uOverlayAlpha");
        // One check covers all six lookups; a name missing from the program yields -1 without
        // raising a GL error, so it is not caught here.
        checkGlError("glGetLocation");

        int[] textures = new int[2];
        // Two names in one call: the first is used as the external decoder texture, the second as
        // the overlay texture.
        GLES20.glGenTextures(2, textures, 0);
        textureId = textures[0];
        overlayTextureId = textures[1];
        // glTexParameteri acts on the bound texture, so the bind must come first; external
        // textures accept only CLAMP_TO_EDGE wrapping.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError("external texture");

        // Sampler objects are ES 3 calls, so this needs an ES 3 context.
        GLES30.glGenSamplers(1, samplers, 0);
        GLES30.glSamplerParameteri(samplers[0], GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR);
        GLES30.glSamplerParameteri(samplers[0], GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR);
        GLES30.glSamplerParameteri(samplers[0], GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_CLAMP_TO_EDGE);
        GLES30.glSamplerParameteri(samplers[0], GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_CLAMP_TO_EDGE);
        checkGlError("overlay sampler");
    }

    /**
     * glGetError returns and clears one error flag per call, so only the first pending error is
     * reported, with op and its numeric code.
     */
    public void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(op + ": glError " + error);
        }
    }

    /**
     * On a compile failure the shader is deleted before throwing, and the message carries the
     * numeric shader type and the driver's log.
     */
    private int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("Could not compile shader " + type + ": " + log);
        }
        return shader;
    }

    /**
     * A compile failure throws from loadShader before any program is created; on success both
     * shaders stay attached to the returned program.
     */
    private int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        if (linked[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new RuntimeException("Could not link program: " + log);
        }
        return program;
    }
}
