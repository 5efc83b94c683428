// Stand-in for ExoPlayer 2 (com.google.android.exoplayer, not served here): a media format, of which only its MIME type is kept.
package com.google.android.exoplayer2;

public final class Format {
    public static final int NO_VALUE = -1;
    public static final long OFFSET_SAMPLE_RELATIVE = Long.MAX_VALUE;

    public final String sampleMimeType;

    private Format(String sampleMimeType) {
        this.sampleMimeType = sampleMimeType;
    }

    public static Format createTextSampleFormat(String id, String sampleMimeType, String codecs, int bitrate,
                                                int selectionFlags, String language, Object drmInitData,
                                                long subsampleOffsetUs) {
        return new Format(sampleMimeType);
    }
}
