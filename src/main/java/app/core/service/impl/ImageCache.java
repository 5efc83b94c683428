/*
 * Stores the capture's chunk files in a "captured" folder under the app cache. Each name is built
 * from a stream prefix, the wall-clock milliseconds and nanoTime. getFile makes a new name and
 * records it as that stream's current file, setFile replaces the current file, and a per-stream
 * timestamp is kept beside it. The map and file-creating methods share one lock, while listFiles
 * reads the folder without it. clear, and deleteVideo for any game id, deletes every file in the
 * folder and empties both maps.
 */
package app.core.service.impl;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import app.presenter.CapturedVideoStore;

/**
 * Keeps the chunk files of the gameplay capture in one folder of the cache. Each getFile call
 * starts a new chunk for that stream; the chunks of a stream are listed oldest first.
 */
public class ImageCache implements CapturedVideoStore {
    public static final String DIRECTORY_NAME = "captured";

    public final File directory;
    /**
     * The latest file handed out by getFile or given to setFile, one per stream; clear empties it.
     */
    public final Map<StreamType, File> currentFiles = new EnumMap<>(StreamType.class);
    /**
     * Stream start times as set by setTimestamp; a stream that was never set reads as 0.
     */
    public final Map<StreamType, Long> timestamps = new EnumMap<>(StreamType.class);
    public final Object lock = new Object();

    public ImageCache(Context context) {
        directory = new File(context.getCacheDir(), DIRECTORY_NAME);
        // The mkdirs result is ignored here; getFile calls mkdirs again, so a folder that is
        // missing later is created then.
        directory.mkdirs();
    }

    /**
     * For example, VIDEO gives "video_", which both names new chunks and filters them in
     * listFiles.
     */
    private static String prefix(StreamType type) {
        return type.name().toLowerCase() + "_";
    }

    @Override
    public File getFile(StreamType type) {
        synchronized (lock) {
            directory.mkdirs();
            // nanoTime follows the milliseconds so two chunks started in the same millisecond
            // still get distinct names, e.g. audio_1000_42.aac and audio_1000_97.aac.
            File file = new File(directory, prefix(type) + System.currentTimeMillis() + "_"
                    + System.nanoTime() + (type == StreamType.AUDIO ? ".aac" : ".mp4"));
            currentFiles.put(type, file);
            return file;
        }
    }

    @Override
    public void setFile(StreamType type, File file) {
        synchronized (lock) {
            currentFiles.put(type, file);
        }
    }

    @Override
    public void setTimestamp(StreamType type, long timestamp) {
        synchronized (lock) {
            timestamps.put(type, timestamp);
        }
    }

    @Override
    public long getTimestamp(StreamType type) {
        synchronized (lock) {
            Long timestamp = timestamps.get(type);
            return timestamp == null ? 0L : timestamp;
        }
    }

    @Override
    public boolean hasStream(StreamType type) {
        return !listFiles(type).isEmpty();
    }

    @Override
    public List<File> listFiles(StreamType type) {
        File[] files = directory.listFiles((dir, name) -> name.startsWith(prefix(type)));
        // listFiles returns null when the folder is missing or unreadable, which callers see as an
        // empty list, so hasStream is false.
        if (files == null) {
            return Collections.emptyList();
        }
        List<File> list = new ArrayList<>(Arrays.asList(files));
        // After the shared prefix comes the millisecond count, so name order is creation order
        // while those counts have equal digit lengths, e.g. video_1000_5 sorts before
        // video_1001_2.
        Collections.sort(list, (a, b) -> a.getName().compareTo(b.getName()));
        return list;
    }

    /**
     * The capture holds one session's clips, so the clips captured for the given game go with it.
     */
    @Override
    public void deleteVideo(String gameId) {
        clear();
    }

    @Override
    public void clear() {
        synchronized (lock) {
            // Deletes files of every stream type, not only the ones this instance created.
            File[] files = directory.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
            currentFiles.clear();
            timestamps.clear();
        }
    }

    @Override
    public Object getCache() {
        return directory;
    }

    @Override
    public String getDirectory() {
        return directory.getPath();
    }

    @Override
    public int getCount() {
        // Counts only VIDEO chunks; audio chunks do not add to it.
        return listFiles(StreamType.VIDEO).size();
    }
}
