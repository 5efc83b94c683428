/*
 * Holds the ad request it was made for and is passed as the callback for that request's HTTP call.
 */
package com.facebook.ads.c0.d0;

public class d_2 extends com.facebook.ads.c0.e0.a.b {
    public final e_2 a;

    public d_2(e_2 request)
    {
        this.a = request;
    }
}
