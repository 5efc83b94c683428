package com.facebook.ads.c0.i0;

import android.view.View;

import com.facebook.ads.internal.c.c;

public class a$g implements View.OnClickListener {
    public final a$i d;

    public a$g(a$i item) {
        this.d = item;
    }

    @Override
    public void onClick(View view) {
        a$i item = this.d;
        c data = item.d;
        a$c overlay = ((a$c$a) item.f).this$0;

        // Steps back one level: to the parent options, or to the main menu.
        overlay.w--;
        c nextOptions = data.e;

        // A null parent means top-level options: e() rebuilds the main menu and records "start"
        // again.
        if (nextOptions == null) {
            overlay.e();
        } else {
            a$c.b(overlay, nextOptions);
        }
    }
}
