/*
 * Sizes ad views from display metrics. Method b turns a requested banner size into RelativeLayout
 * params that centre the view horizontally. Method a picks an interstitial template from the
 * screen's size in dp. The static map links three banner sizes to their webview banner templates.
 */
package com.facebook.ads.c0.c0;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.internal.protocol.d_2;
import com.facebook.ads.internal.protocol.e_2;

import java.util.HashMap;
import java.util.Map;

public class b {
    public static final Map<d_2, e_2> a = new HashMap();

    public b() {
    }

    public static void b(DisplayMetrics metrics, View view, d_2 size) {
        int width;
        // When the screen's dp width reaches size.a(), the view spans the full pixel width;
        // otherwise size.a() is scaled by density and rounded up. For example, at 1080px wide with
        // density 2.0 (540dp) and size.a() of 320, width is 1080.
        if ((int)((float)metrics.widthPixels / metrics.density) >= size.a()) {
            width = metrics.widthPixels;
        } else {
            width = (int)Math.ceil((double)((float)size.a() * metrics.density));
        }

        int height = (int)Math.ceil((double)((float)size.b() * metrics.density));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        // 14 = CENTER_HORIZONTAL, -1 = TRUE
        params.addRule(14, -1);
        view.setLayoutParams(params);
    }

    public static e_2 a(DisplayMetrics metrics) {
        int width = (int)((float)metrics.widthPixels / metrics.density);
        int height = (int)((float)metrics.heightPixels / metrics.density);
        boolean isTablet;
        // Both dp dimensions must be at least 640 for the tablet template; otherwise a square
        // screen counts as horizontal.
        if (width >= 640 && height >= 640) {
            isTablet = true;
        } else {
            isTablet = false;
        }

        return isTablet ? e_2.WEBVIEW_INTERSTITIAL_TABLET : (height > width ? e_2.WEBVIEW_INTERSTITIAL_VERTICAL : e_2.WEBVIEW_INTERSTITIAL_HORIZONTAL);
    }

    static {
        a.put(d_2.RECTANGLE_HEIGHT_250, e_2.WEBVIEW_BANNER_250);
        a.put(d_2.BANNER_HEIGHT_90, e_2.WEBVIEW_BANNER_90);
        a.put(d_2.BANNER_HEIGHT_50, e_2.WEBVIEW_BANNER_50);
    }
}
