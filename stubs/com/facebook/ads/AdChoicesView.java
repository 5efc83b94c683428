// Stand-in for Facebook Audience Network's AdChoicesView (audience-network-sdk): the AdChoices
// badge of a native ad, here an empty view.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdChoicesView extends LinearLayout {
    public AdChoicesView(Context context, NativeAdBase nativeAd, boolean expandable) {
        super(context);
    }
}
