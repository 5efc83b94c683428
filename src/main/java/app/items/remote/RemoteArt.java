/*
 * One art entry of a remote item as mapped by Gson; RemoteItem matches on type and mediaType to
 * pick a url.
 */
package app.items.remote;

import com.google.gson.annotations.SerializedName;

public class RemoteArt {
    @SerializedName("_id")
    public String id;
    @SerializedName("url")
    public String url;
    @SerializedName("type")
    public String type;
    @SerializedName("mediaType")
    public String mediaType;
}
