// Stand-in for ExoPlayer 2 (com.google.android.exoplayer, not served here): one subtitle cue.
package com.google.android.exoplayer2.text;

public class Cue {
    public final CharSequence text;

    public Cue(CharSequence text) {
        this.text = text;
    }
}
