package app.helpshift.sdk;

/**
 * The options the app installs the SDK with, as the app gives them.
 */
public final class InstallConfig {

    public final Object[] values;

    public InstallConfig(boolean a, int b, int c, int d, boolean e, boolean f, Object g, boolean h, int i, Object j, Object k) {
        this.values = new Object[]{a, b, c, d, e, f, g, h, i, j, k};
    }
}
