/*
 * Extends IGameCapturedVideoService with file handling: deleting a video by game id, listing files
 * for a StreamType, and exposing a cache object, a directory path and a count.
 */
package app.presenter;

import java.io.File;
import java.util.List;

import live.hatch.service.IGameCapturedVideoService;

public interface CapturedVideoStore extends IGameCapturedVideoService {
    void deleteVideo(String gameId);

    List<File> listFiles(StreamType streamType);

    Object getCache();

    String getDirectory();

    int getCount();
}
