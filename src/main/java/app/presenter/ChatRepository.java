/*
 * Chat contract that is also a ResultListener and a ResumableComponent. It streams incoming
 * ChatItems, pages a channel as a PartialList, pushes or sends messages, and removes channels by
 * id.
 */
package app.presenter;

import chat.model.ChatItem;

import app.paging.PartialList;

import rx.Observable;
import app.rx.ResumableComponent;

public interface ChatRepository extends ResultListener, ResumableComponent {
    Observable<ChatItem> messageStream();

    PartialList<ChatItem> channel(String channel);

    void pushMessage(String id, ChatItem message);

    void removeChannel(String id);

    Observable<?> sendMessage(String channel, String message);
}
