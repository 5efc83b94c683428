/*
 * Specializes FlatPartialListResponse for ChatItem entries, adding a copy constructor and fixed
 * answers for id and merge.
 */
package chat.model;

import live.hatch.base.DataUpdateResult;

import app.model.FlatPartialListResponse;

public class ChatItemUpdate extends FlatPartialListResponse<ChatItemUpdate, ChatItem> {

    /**
     * Has no id of its own and always returns null.
     */
    @Override
    public String getId() {
        return null;
    }

    @Override
    public DataUpdateResult merge(ChatItemUpdate entry, boolean saving) {
        return DataUpdateResult.REPLACE_ORIGINAL;
    }

    @Override
    public ChatItemUpdate copy() {
        return new ChatItemUpdate(this);
    }

    public ChatItemUpdate(ChatItemUpdate data) {
        super(data);
    }

    public ChatItemUpdate() {
    }
}
