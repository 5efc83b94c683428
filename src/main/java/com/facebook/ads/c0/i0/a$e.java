/*
 * Rounded pill label whose look follows the flag d: a() picks the fill color and the text color
 * from d. Code that changes d must call a() again for the change to show.
 */
package com.facebook.ads.c0.i0;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.facebook.ads.c0.f0.a.j_2;

public class a$e extends TextView {
    public static final int f = (int)(16.0F * j_2.b);
    public static final int o = (int)(12.0F * j_2.b);
    public boolean d = false;

    public a$e(Context context) {
        super(context);
        this.a();
        this.setPadding(f, o, f, o);
    }

    public final void a() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(0);
        drawable.setColor(this.d ? -13272859 : -1315344);
        drawable.setCornerRadius(50.0F);
        j_2.c(this, drawable);
        this.setTextColor(this.d ? -1 : -10459280);
    }
}
