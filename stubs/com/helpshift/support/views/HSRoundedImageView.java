// Stand-in for Helpshift's HSRoundedImageView (Helpshift support SDK, served only in a far older
// version): shows the image file at a path (corners left square), or nothing for no path.
package com.helpshift.support.views;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HSRoundedImageView extends ImageView {
    public HSRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadImage(String path) {
        setImageBitmap(path == null ? null : BitmapFactory.decodeFile(path));
    }
}
