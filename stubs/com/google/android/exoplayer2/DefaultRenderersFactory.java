// Stand-in for ExoPlayer 2 (com.google.android.exoplayer, not served here): the default renderer factory; it renders nothing.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory implements RenderersFactory {
    public DefaultRenderersFactory(Context context) {
    }
}
