package app.model.playlist;

import com.google.gson.annotations.SerializedName;

/**
 * The playlist a game session plays through, known by its id.
 */
public class Playlist {
    @SerializedName("id")
    public String id;

    public String getId() {
        return id;
    }
}
