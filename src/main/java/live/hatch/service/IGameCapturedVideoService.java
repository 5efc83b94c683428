/*
 * Interface keyed by StreamType: for each stream type a file and a timestamp can be set and read,
 * hasStream tests for a stream, and clear() takes no type, so it acts on the whole service rather
 * than one stream. StreamType codes are 1 for VIDEO and 2 for AUDIO.
 */
package live.hatch.service;

import java.io.File;

import app.rx.EnumLookup;
import app.rx.IntValueProvider;

/**
 * Provides access to captured audio/video files from the game.
 */
public interface IGameCapturedVideoService {

    void setFile(StreamType type, File file);

    void setTimestamp(StreamType type, long timestamp);

    File getFile(StreamType type);

    long getTimestamp(StreamType type);

    boolean hasStream(StreamType type);

    void clear();

    enum StreamType implements IntValueProvider {

        /**
         * Recorded video stream.
         */
        VIDEO(1),

        /**
         * Recorded audio stream.
         */
        AUDIO(2);

        public final int intValue;

        StreamType(int intValue) {
            this.intValue = intValue;
        }

        public static StreamType from(int value) {
            // Passes null as the third argument, where the other EnumLookup decoders pass a
            // constant, so from() can return null.
            return EnumLookup.findByIntValue(values(), value, null);
        }

        @Override
        public int getIntValue() {
            return intValue;
        }
    }
}
