/*
 * Placeholder row that ChatAdapter shows for unloaded positions and for unknown part or event
 * types. It inflates the loading layout and ignores every bind call.
 */
package q.a.v3.chat;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import chat.model.ChatItem;
import chat.model.ChatItemPart;

import live.hatch.R;

public class LoadingViewHolder extends ChatItemViewHolder {

    public LoadingViewHolder(ViewGroup parent, LayoutInflater inflater) {
        super(inflater.inflate(
                R.layout.category_loading,
                parent,
                false
        ));
    }

    @Override
    public void bindItem(ChatItem chatItem, ChatItemPart part, boolean showingAsPrevious, boolean showingAsNext, boolean inContinuationChain) {
        //nothing to do
    }
}
