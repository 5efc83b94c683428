/*
 * Inflates and binds a chat message row, then fills in the sender's avatar, nick and send time
 * from a ChatItem, on top of the binding the base holder does in super.bindItem. Each bind hands
 * the avatar load and this holder's single SerialSubscription to MessageBuilder.bindSerial. A
 * SerialSubscription holds one subscription at a time and unsubscribes the old one when it is
 * given a new one.
 */
package live.hatch.view.chat;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import shared.support.rx.util.MessageBuilder;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.service.IImageLoadService;

import chat.model.ChatItem;
import chat.model.ChatItemPart;
import app.linking.token.UserProfile;
import app.util.UriUtil;

import rx.subscriptions.SerialSubscription;

public class ChatMessageViewHolder extends BaseChatMessageViewHolder {
    public static final String TAG = "ChatMessageVH";

    public final SerialSubscription subscription = new SerialSubscription();

    @BindView(R.id.chat_item_message_image) public ImageView imageView;
    @BindView(R.id.chat_item_message_name) public TextView nameView;
    @BindView(R.id.chat_item_message_time) public TextView timeView;

    public ChatMessageViewHolder(ViewGroup parent, LayoutInflater inflater) {
        super(inflater.inflate(R.layout.chat_item_message, parent, false));
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindItem(ChatItem item, ChatItemPart part,
                         boolean isFirst, boolean isLast, boolean indent) {
        super.bindItem(item, part, isFirst, isLast, indent);

        final UserProfile profile = item.getSender();

        // A null sender gives a null image path and a null nick, so a row with no sender still
        // binds instead of throwing.
        String imagePath = profile != null ? profile.getImagePath() : null;
        MessageBuilder.bindSerial(presenter, HatchApplication.getGlobalImageLoader().loadUriWithSize(
                imageView, UriUtil.parseUri(imagePath), IImageLoadService.Mode.FILL_CENTER,
                R.drawable.ic_profile_placeholder_24dp),
                this.subscription);

        final String nick = profile != null ? profile.getNick() : null;
        this.nameView.setText(nick);

        // Uses the base holder's time handling for this row's own time view.
        bindTime(item, this.timeView);
    }
}
