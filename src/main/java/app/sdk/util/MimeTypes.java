package app.sdk.util;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * File types of the support screens: the images an article keeps for offline reading, and the
 * files of attachments.
 */
public final class MimeTypes {

    public static final Set<String> SUPPORTED_TYPES = new HashSet<>(Arrays.asList("image/png", "image/jpeg", "image/gif", "image/webp"));

    /** The type the URL's file extension stands for, or null. */
    public static String getMimeType(URL url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url.toString());
        return extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }

    /** The file at the path, or null when there is none. */
    public static File getFile(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        return file.exists() ? file : null;
    }
}
