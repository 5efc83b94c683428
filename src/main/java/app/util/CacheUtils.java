/*
 * Deletes stale tile cache files and resolves the tile cache directories. Every call to
 * cleanOldCaches removes the version-5 index, data and precache files from each entry under the
 * tile cache directory. A flag in private shared preferences makes the version-6 cleanup of one
 * package's directory run only once. The tile cache lives under the external cache directory when
 * one exists, otherwise under the internal cache directory.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;

public class CacheUtils {
    public static final String TAG = "CacheUtils";
    public static final String TILE_CACHE_DIR_NAME = "tilecache";

    public static final String CLEANUP_PREFS = "cache_cleanup";

    public static final String[] OLD_CACHE_FILES_5 = {
            "cache-4.index",
            "cache-4.data",
            "cache-5.index",
            "cache-5.data",
            "cache-5.precache",
    };

    public static final String CLEANED_KEY = "tiny_bubbles_cleaned";
    public static final String TINY_BUBBLES_PACKAGE = "com.pinestreetcodeworks.TinyBubbles";
    public static final String[] OLD_CACHE_FILES_6 = {
            "cache-6.index",
            "cache-6.data",
            "cache-6.precache",
    };

    public static void cleanOldCaches(Context context) {
        // Delete old tile cache files from every subdirectory of the tile cache
        File tileCacheDir = getTileCacheDir(context);
        if (tileCacheDir == null) {
            Log.e(TAG, "No tile cache path for cleanup");
        } else {
            // listFiles returns null when the path is not a directory or cannot be read, for
            // instance before any tile cache has been created.
            File[] files = tileCacheDir.listFiles();
            if (files == null) {
                Log.e(TAG, "No tile cache path is not a directory");
            } else {
                // Entries that are plain files are passed too; the child paths built from them
                // never exist, so deleteCacheFile just returns.
                for (File packageCacheDir : files) {
                    for (String cacheFilename : OLD_CACHE_FILES_5) {
                        deleteCacheFile(packageCacheDir, cacheFilename);
                    }
                }
            }
        }

        SharedPreferences cacheCleanupPrefs = context.getSharedPreferences(CLEANUP_PREFS, Context.MODE_PRIVATE);
        if (!cacheCleanupPrefs.getBoolean(CLEANED_KEY, false)) {
            // The flag is stored before deleting, so the version-6 cleanup is attempted only once
            // even if a deletion fails or the process stops midway.
            cacheCleanupPrefs.edit().putBoolean(CLEANED_KEY, true).apply();

            // Delete the old cache files in the Tiny Bubbles cache directory, only once
            String tinyBubblesCache = getPackageCacheDir(context, TINY_BUBBLES_PACKAGE);
            if (tinyBubblesCache != null) {
                File tinyBubblesCacheDir = new File(tinyBubblesCache);
                if (tinyBubblesCacheDir.exists()) {
                    for (String cacheFilename : OLD_CACHE_FILES_6) {
                        deleteCacheFile(tinyBubblesCacheDir, cacheFilename);
                    }
                }
            }
        }
    }

    public static File getTileCacheDir(Context context) {
        File baseDir = context.getExternalCacheDir();
        if (baseDir == null) {
            baseDir = context.getCacheDir();
        }
        if (baseDir == null) {
            return null;
        }
        return new File(baseDir, TILE_CACHE_DIR_NAME);
    }

    public static String getPackageCacheDir(Context context, String packageName) {
        File tileCacheDir = getTileCacheDir(context);
        if (tileCacheDir == null) {
            return null;
        }
        File packageDir = new File(tileCacheDir, packageName);
        // mkdirs creates the directory if it is absent, so this lookup has the side effect of
        // creating it; null is returned only if it still does not exist afterwards.
        packageDir.mkdirs();
        if (!packageDir.exists()) {
            return null;
        }
        return packageDir.getAbsolutePath() + "/";
    }

    /**
     * A missing file is silently ignored, and a failed delete is only logged, never thrown.
     */
    public static void deleteCacheFile(File packageCacheDir, String cacheFilename) {
        File cacheFile = new File(packageCacheDir, cacheFilename);
        if (!cacheFile.exists()) {
            String toLog = cacheFile.getAbsolutePath();
            return;
        }
        if (!cacheFile.delete()) {
            Log.e(TAG, "Could not delete old cache file: " + cacheFile.getAbsolutePath());
        }
        String toLog = cacheFile.getAbsolutePath();
    }
}
