/*
 * Finds the first content reference whose type string equals the requested one and whose media
 * type matches. Its URL must be non-null, and when a parent id is given, its parent id must equal
 * it. A reference without its own media type is matched by its file name or, failing that, its
 * URL.
 */
package app.util;

import live.hatch.data.ContentReference;
import live.hatch.data.ContentReference.MediaType;

public final class ContentReferenceUtil {


    /**
     * Returns null for a null iterable or when nothing matches.
     */
    public static ContentReference findReference(Iterable<ContentReference> references, String references3DType, ContentReference.MediaType photo, String parentId) {
        if (references == null) {
            return null;
        }

        for (ContentReference reference : references) {
            if (matchesReference(reference, references3DType, photo, parentId)) {
                return reference;
            }
        }

        return null;

    }

    public static boolean matchesReference(ContentReference reference, String types3D, MediaType type, String parentId) {
        return types3D.equals(reference.getType())
                && matchesType(type, reference)
                && reference.getUrl() != null
                && (parentId == null || parentId.equals(reference.getParentId()));
    }

    public static boolean matchesType(MediaType needed, ContentReference existing) {
        return needed == existing.getMediaType() || existing.getMediaType() == null && (
                existing.getFileName() != null && matchesTypeByExtension(needed, existing.getFileName())
                || existing.getUrl() != null && matchesTypeByExtension(needed, existing.getUrl())
        );
    }

    /**
     * Only video is tied to an "mp4" ending: VIDEO with "a.mp4" matches and PHOTO with "a.jpg"
     * matches, but PHOTO with "a.mp4" does not.
     */
    public static boolean matchesTypeByExtension(MediaType type, String placeholder) {
        return (type == MediaType.VIDEO) == placeholder.endsWith("mp4");
    }
}
