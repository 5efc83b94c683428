/*
 * Returns the native renderer's version string, loading the native client library on first use and
 * removing a fixed prefix.
 */
package app.game2;

import local.glow.GameRenderer;

public final class GameVersion {
    public static boolean libraryLoaded = false;

    public static String getVersion() {
        if (!libraryLoaded) {
            local.glow.GlowClient.load();
            libraryLoaded = true;
        }

        return GameRenderer.getVersionIdentifier().replace("Glow ", "");
    }
}
