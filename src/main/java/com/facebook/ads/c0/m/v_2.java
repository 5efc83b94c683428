/*
 * Handles the outcome of an asset fetch for a w loader: success (a()) and failure with a false
 * both go to c(), while failure with a true reports e_2.d to the owner's listener through t.g.
 */
package com.facebook.ads.c0.m;

public class v_2 implements com.facebook.ads.c0.r.a {
    public final w c;
    public final boolean a;
    public final com.facebook.ads.c0.r.b b;

    @Override
    public void b() {
        if (this.a) {
            w playableAdLoader = this.c;
            playableAdLoader.t.g(playableAdLoader, com.facebook.ads.e_2.d);
            return;
        }
        c(false);
    }

    public final void c(boolean loaded) {
        String assetUrl;
        this.c.o.set(true);
        // On success the URL that b.d returns for the original is used; on failure the original
        // URL is kept. Either way the result is stored in F.e.j.
        if (loaded) {
            assetUrl = this.b.d(this.c.F.e.a);
        } else {
            assetUrl = this.c.F.e.a;
        }
        this.c.F.e.j = assetUrl;
        // When a playable asset exists, the owner starts precaching next; otherwise t.e is
        // notified at once.
        if (this.c.b(false)) {
            this.c.a(this.c.s, this.a);
            return;
        }
        w playableAdLoader = this.c;
        playableAdLoader.t.e(playableAdLoader);
    }

    public v_2(w owner, boolean showAfterLoad, com.facebook.ads.c0.r.b loadCallback) {
        this.c = owner;
        this.a = showAfterLoad;
        this.b = loadCallback;
    }

    @Override
    public void a() {
        c(true);
    }
}
