package app.linking.token;

import com.google.gson.annotations.SerializedName;

/**
 * How many friend requests the user has received and sent.
 */
public class RequestCounts {
    @SerializedName("received")
    public Integer received;
    @SerializedName("sent")
    public Integer sent;

    public Integer getReceived() {
        return received;
    }

    public Integer getSent() {
        return sent;
    }
}
