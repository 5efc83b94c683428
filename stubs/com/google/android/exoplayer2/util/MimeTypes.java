// Stand-in for ExoPlayer 2 (com.google.android.exoplayer, not served here): the MIME types the code names.
package com.google.android.exoplayer2.util;

public final class MimeTypes {
    public static final String APPLICATION_SUBRIP = "application/x-subrip";
}
