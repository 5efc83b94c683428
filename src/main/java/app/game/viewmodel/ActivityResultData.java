package app.game.viewmodel;

/**
 * What the video editor hands back: the id of the clip it is processing and the post's text.
 */
public class ActivityResultData {
    public final int processingId;
    public final String bodyText;

    public ActivityResultData(int processingId, String bodyText) {
        this.processingId = processingId;
        this.bodyText = bodyText;
    }
}
