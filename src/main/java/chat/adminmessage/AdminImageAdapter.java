/*
 * Binds admin image attachment messages into a RecyclerView row. createViewHolder inflates the
 * attachment layout. bindViewHolder maps the attachment's download state to several things: which
 * overlay, progress bar and download button are visible, which thumbnail loads, the caption, and
 * the accessibility text. One AdminImageClickListener is made per bind and attached to the button
 * and the image only where the state allows. Visibility, alpha and both click listeners are
 * reassigned on every bind, so a recycled holder is reset whatever its last state.
 */
package chat.adminmessage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.helpshift.sdk.LayoutIds;
import app.helpshift.sdk.ResourceIds;
import app.helpshift.sdk.StringResources;
import app.sdk.ViewIds;
import app.sdk.core.model.message.MessageMeta;
import app.sdk.core.model.message.ParcelableBase;
import app.helpshift.sdk.support.util.logging.LogUtils;

import com.helpshift.conversation.activeconversation.message.AdminImageAttachmentMessageDM;
import com.helpshift.support.views.HSRoundedImageView;

public class AdminImageAdapter extends AdminMessageAdapter {

    public AdminImageAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder1, ParcelableBase message) {
        ImageViewHolder holder = (ImageViewHolder)holder1;
        AdminImageAttachmentMessageDM adminImageAttachmentMessage = (AdminImageAttachmentMessageDM)message;

        // These defaults mean no thumbnail, no button, no progress bar, a clickable image and the
        // dimming overlay shown; each case below overrides only what differs.
        String thumbURL = null;
        boolean showDownloadProgress = false;
        boolean showDownload = false;
        boolean imageEnabled = true;
        String downloadedMessage = "";
        boolean showImageAlert = true;
        String imageAlert = adminImageAttachmentMessage.m();
        // Branches on the ordinal of the attachment's download state
        switch (adminImageAttachmentMessage.C.ordinal()) {
            // Ordinals 0 and 1 offer the download button with no thumbnail URL.
            case 0:
            case 1:
                showDownload = true;
                downloadedMessage = context.getString(StringResources.hs__image_not_downloaded_voice_over, adminImageAttachmentMessage.m());
                break;
            // Ordinal 2 also offers the download button but loads p()'s value as the thumbnail.
            case 2:
                showDownload = true;
                thumbURL = adminImageAttachmentMessage.p();
                downloadedMessage = context.getString(StringResources.hs__image_not_downloaded_voice_over, adminImageAttachmentMessage.m());
                break;
            // Ordinal 3 shows the progress bar and leaves the image without a click listener.
            case 3:
                thumbURL = adminImageAttachmentMessage.p();
                imageEnabled = false;
                // r()'s value is prefixed only when non-empty: for r() returning "a" and m()
                // returning "b" the caption becomes "a/b", otherwise it stays "b".
                if(!core.api.CoreApi.isNullOrEmpty(adminImageAttachmentMessage.r())) {
                    imageAlert = adminImageAttachmentMessage.r() + "/" + adminImageAttachmentMessage.m();
                }
                downloadedMessage = context.getString(StringResources.hs__image_downloading_voice_over, adminImageAttachmentMessage.r(), adminImageAttachmentMessage.m());
                showDownloadProgress = true;
                break;
            // Ordinal 4 is the only case that hides the overlay; it loads o()'s value, which
            // brings the image to full opacity.
            case 4:
                thumbURL = adminImageAttachmentMessage.o();
                showImageAlert = false;
                downloadedMessage = context.getString(StringResources.hs__image_downloaded_voice_over);
                break;
            // Any other ordinal keeps the defaults plus the progress bar, and the accessibility
            // text stays empty.
            default:
                showDownloadProgress = true;
                break;
        }

        setVisible(holder.downloadContainer, showImageAlert);
        setVisible(holder.downloadProgress, showDownloadProgress);
        setVisible(holder.downloadButton, showDownload);
        // The image is dimmed to 0.25 alpha whenever the overlay shows and set back to 1.0
        // otherwise, so a recycled row never keeps the wrong alpha.
        if (showImageAlert) {
            holder.image.setAlpha(0.25f);
        } else {
            holder.image.setAlpha(1.0f);
        }
        setVisible(holder.fileSizeText, true);

        // thumbURL is still null for ordinals 0, 1 and the default case when passed here.
        holder.image.loadImage(thumbURL);


        MessageMeta messageMeta = adminImageAttachmentMessage.meta;
        if (messageMeta.showDate) {
            holder.dateText.setText(adminImageAttachmentMessage.getDateText());
        }
        setVisible(holder.dateText, messageMeta.showDate);

        holder.fileSizeText.setText(imageAlert);

        AdminImageClickListener clickListener = new AdminImageClickListener(this, adminImageAttachmentMessage);

        if (showDownload) {
            holder.downloadButton.setOnClickListener(clickListener);
        } else {
            holder.downloadButton.setOnClickListener(null);
        }
        if (imageEnabled) {
            holder.image.setOnClickListener(clickListener);
        } else {
            holder.image.setOnClickListener(null);
        }

        // The image gets the state-specific description, while the whole layout gets the author
        // and time description from the base class.
        holder.image.setContentDescription(downloadedMessage);
        holder.messageLayout.setContentDescription(buildContentDescription(adminImageAttachmentMessage));
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(LayoutIds.hs__msg_attachment_image, parent, false);
        return new ImageViewHolder(view);
    }

    /**
     * Looks up the row's views once per inflation and tints two drawables then, so binding only
     * changes state.
     */
    public final class ImageViewHolder extends RecyclerView.ViewHolder {

        public final View downloadContainer;
        public final View downloadButton;
        public final HSRoundedImageView image;
        public final ProgressBar downloadProgress;
        public final TextView fileSizeText;
        public final TextView dateText;
        public final View messageLayout;


        public ImageViewHolder(View itemView) {
            super(itemView);
            messageLayout = itemView.findViewById(ViewIds.admin_image_message_layout);
            image = (HSRoundedImageView)itemView.findViewById(ViewIds.admin_attachment_imageview);
            downloadButton = itemView.findViewById(ViewIds.download_button);
            downloadContainer = itemView.findViewById(ViewIds.download_progressbar_container);
            downloadProgress = (ProgressBar)itemView.findViewById(ViewIds.download_attachment_progressbar);
            fileSizeText = (TextView)itemView.findViewById(ViewIds.attachment_file_size);
            dateText = (TextView)itemView.findViewById(ViewIds.date);
            final ImageView foregroundView = (ImageView) itemView.findViewById(ViewIds.hs_download_foreground_view);
            // The download foreground takes the media bubble color and the progress spinner the
            // accent color.
            LogUtils.tintDrawable(context, foregroundView.getDrawable(), ResourceIds.hs__chatBubbleMediaBackgroundColor);
            LogUtils.tintDrawable(context, downloadProgress.getIndeterminateDrawable(), ResourceIds.colorAccent);
        }
    }
}
