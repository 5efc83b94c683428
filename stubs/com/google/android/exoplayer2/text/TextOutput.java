// Stand-in for ExoPlayer 2 (com.google.android.exoplayer, not served here): the receiver of subtitle cues.
package com.google.android.exoplayer2.text;

import java.util.List;

public interface TextOutput {
    void onCues(List<Cue> cues);
}
