package app.sdk.core.upload;

/**
 * What an attachment upload gave back.
 */
public class UploadResult {

    public final Object data;

    public UploadResult(Object data) {
        this.data = data;
    }
}
