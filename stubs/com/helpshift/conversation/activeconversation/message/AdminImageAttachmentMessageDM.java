// Stand-in for Helpshift's AdminImageAttachmentMessageDM (Helpshift support SDK, served only in a
// far older version): an image an agent attached, with its download state (C), size text (m()),
// downloaded-so-far text (r()), thumbnail (p()) and downloaded file (o()).
package com.helpshift.conversation.activeconversation.message;

public class AdminImageAttachmentMessageDM extends AdminAttachmentMessageDM {

    public enum State {
        DOWNLOAD_NOT_STARTED, THUMBNAIL_DOWNLOADING, THUMBNAIL_DOWNLOADED, IMAGE_DOWNLOADING, IMAGE_DOWNLOADED
    }

    public State C = State.DOWNLOAD_NOT_STARTED;
    public String sizeText;
    public String downloadedText;
    public String thumbnailPath;
    public String filePath;

    public AdminImageAttachmentMessageDM(String authorName, long createdAt, Long conversationLocalId) {
        super(authorName, createdAt, conversationLocalId);
    }

    public String m() {
        return sizeText;
    }

    public String r() {
        return downloadedText;
    }

    public String p() {
        return thumbnailPath;
    }

    public String o() {
        return filePath;
    }
}
