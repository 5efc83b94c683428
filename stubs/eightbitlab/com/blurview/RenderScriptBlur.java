// Stand-in for BlurView's RenderScriptBlur (com.eightbitlab:blurview, not served here): the blur
// algorithm handed to BlurView; this stand-in blurs nothing.
package eightbitlab.com.blurview;

import android.content.Context;

public class RenderScriptBlur {
    public final Context context;
    public final boolean canModifyBitmap;

    public RenderScriptBlur(Context context, boolean canModifyBitmap) {
        this.context = context;
        this.canModifyBitmap = canModifyBitmap;
    }
}
