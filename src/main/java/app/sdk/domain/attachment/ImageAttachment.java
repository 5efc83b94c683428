package app.sdk.domain.attachment;

/**
 * An image the user attaches to a new conversation: its file and size.
 */
public class ImageAttachment {

    public final String filePath;
    public final Long size;

    public ImageAttachment(String filePath, Long size) {
        this.filePath = filePath;
        this.size = size;
    }
}
