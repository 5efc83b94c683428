/*
 * Gson-mapped pair of a video source and its identifier, read from the JSON keys "type" and "_id".
 * YOUTUBE is the only source the nested enum holds.
 */
package live.hatch.data;

import com.google.gson.annotations.SerializedName;

public class Video {

    public enum Type {
        @SerializedName("youtube") YOUTUBE
    }

    @SerializedName("type")
    public Type type;

    @SerializedName("_id")
    public String id;

    /**
     * The no-argument constructor lets a reflective mapper such as Gson build the object before it
     * fills the fields.
     */
    public Video() {
    }

    public Video(Type type, String id) {
        this.type = type;
        this.id = id;
    }

    public Type getType() {
        return this.type;
    }

    public String getId() {
        return this.id;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setId(String id) {
        this.id = id;
    }
}
