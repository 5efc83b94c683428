/*
 * Menu row with a fixed-size tinted icon on the left and a vertical column holding a bold title
 * and an optional smaller description. The constructor builds the empty views, and a() fills them
 * and sets the vertical padding.
 */
package com.facebook.ads.c0.i0;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.c0.f0.a.j_2;

import common.util.AdUtils;

public class a$f extends LinearLayout {
    public static final int s;
    public static final int t;
    public static final int w;
    /**
     * One params instance is shared by every row's column and text views: full width, wrap height.
     * The shown code never changes it, so any edit would affect all rows.
     */
    public static final LinearLayout.LayoutParams D;
    public final ImageView f;
    public final LinearLayout d;
    public final TextView o;

    public a$f(Context context) {
        super(context);
        this.f = new ImageView(context);
        this.f.setColorFilter(-10459280);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(w, w);
        iconParams.gravity = 16;
        this.f.setLayoutParams(iconParams);
        this.d = new LinearLayout(context);
        this.d.setOrientation(1);
        this.d.setPadding(2 * s, 0, 0, 0);
        this.d.setLayoutParams(D);
        this.o = new TextView(context);
        j_2.g(this.o, true, 16);
        this.o.setTextColor(-14934495);
        this.d.addView(this.o, D);
        this.setOrientation(0);
        this.addView(this.f);
        this.addView(this.d);
    }

    /**
     * Each call with a non-empty description appends another text view to the column, so the code
     * expects one call per row.
     */
    public void a(com.facebook.ads.internal.s.b.b icon, String title, String description) {
        this.f.setImageBitmap(AdUtils.getIconBitmap(icon));
        this.o.setText(title);
        int padding;
        // Rows without a description get more vertical padding.
        if (!TextUtils.isEmpty(description)) {
            TextView descriptionView = new TextView(this.getContext());
            j_2.g(descriptionView, false, 14);
            descriptionView.setTextColor(-10459280);
            descriptionView.setText(description);
            this.d.addView(descriptionView, D);
            // With j_2.b of 2, padding is 16 here and 29 in the else branch, since 14.5 times 2 is
            // 29.
            padding = s;
        } else {
            padding = t;
        }

        this.setPadding(0, padding, 0, padding);
    }

    static {
        s = (int)(8.0F * j_2.b);
        t = (int)(14.5D * (double)j_2.b);
        w = (int)(20.0F * j_2.b);
        D = new LinearLayout.LayoutParams(-1, -2);
    }
}
