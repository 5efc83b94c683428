// Stand-in for Google Ad Manager's banner view PublisherAdView (play-services-ads): shows no ad.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class PublisherAdView extends ViewGroup {
    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
