/*
 * Reads a dimension resource as an integer pixel offset, truncated toward zero by
 * Resources.getDimensionPixelOffset.
 */
package app.util;

import android.content.Context;

public class DimenUtil {
    public static int getDimensionOffset(Context context, int id) {
        return context.getResources().getDimensionPixelOffset(id);
    }
}
